package app.ui;

public abstract class ScreenDefaults {
    public static final Object emptyValue = null;
    /**
     * visibleState starts false and is one shared instance for all readers.
     */
    public static final N.l0_2 visibleState = N.e.O(Boolean.FALSE, N.X_2.f);
}
