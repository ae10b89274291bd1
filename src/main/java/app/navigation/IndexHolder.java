package app.navigation;

import N.H;

/**
 * Holds the index given at construction; it never changes.
 */
public final class IndexHolder implements H {
    public final int index;

    public IndexHolder(int i) {
        this.index = i;
    }

    private final void onAbandoned() {
    }

    @Override
    public final void a() {
        int i = this.index;
    }

    private final void onRemembered() {
    }
}
