/*
 * Holds the arguments for one RunScreensKt.RunActionsMenu call and passes them on, with the
 * composer, each time it is invoked. The second invoke argument is only cast to Integer, which
 * throws on null or another type, and is otherwise ignored.
 */
package app.ui;

public final class ButtonContent implements h6.Function2 {
    public final DashItem state;
    public final boolean enabled;
    public final long label;
    public final h6.Function1 onClick;
    public final int flags, changed;

    public ButtonContent(DashItem state, boolean enabled, long label, h6.Function1 onClick, int flags, int changed) {
        this.state = state; this.enabled = enabled; this.label = label;
        this.onClick = onClick; this.flags = flags; this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedBits) {
        ((Integer) changedBits).getClass();
        N.q_2 composer = (N.q_2) composerValue;
        // Bit 0 is forced on before N.e.c0 sees the value: flags 6 becomes 7, and flags 7 stays 7.
        int updated = N.e.c0(flags | 1);
        h6.Function1 onClick = this.onClick;
        int changed = this.changed;
        RunScreensKt.RunActionsMenu(state, enabled, label, onClick, composer, updated, changed);
        return U5.Unit.INSTANCE;
    }
}
