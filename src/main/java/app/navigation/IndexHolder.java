/*
 * Wraps a fixed int index in a RememberObserver whose remember, forget and abandon callbacks
 * change no state.
 */
package app.navigation;

import androidx.compose.runtime.RememberObserver;

public final class IndexHolder implements RememberObserver {
    public final int index;

    public IndexHolder(int i) {
        this.index = i;
    }

    public final void onAbandoned() {
    }

    @Override
    public final void onForgotten() {
        int i = this.index;
    }

    public final void onRemembered() {
    }
}
