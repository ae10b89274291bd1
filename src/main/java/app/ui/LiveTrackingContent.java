/*
 * Holds the arguments for one RunScreensKt.showStyledText call, namely title, style, a long value
 * and a modifier, and forwards them with the composer whenever invoked. The second invoke argument
 * is only cast to Integer, which throws on null or another type, and is otherwise ignored.
 */
package app.ui;

public final class LiveTrackingContent implements h6.Function2 {
    public final String title;
    public final H0.O_2 icon;
    public final long interval;
    public final Z.q_2 state;
    public final int flags, changed;

    public LiveTrackingContent(String title, H0.O_2 icon, long interval, Z.q_2 state, int flags, int changed) {
        this.title = title; this.icon = icon; this.interval = interval; this.state = state;
        this.flags = flags; this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedBits) {
        ((Integer) changedBits).getClass();
        N.q_2 composer = (N.q_2) composerValue;
        // Bit 0 is forced on before N.e.c0 sees the value: flags 4 becomes 5.
        int updated = N.e.c0(flags | 1);
        Z.q_2 modifier = state;
        int changed = this.changed;
        RunScreensKt.showStyledText(title, icon, interval, modifier, composer, updated, changed);
        return U5.Unit.INSTANCE;
    }
}
