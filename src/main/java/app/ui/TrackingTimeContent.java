/*
 * Holds the arguments for one RunScreensKt.RunSummary call, namely the plan, an instant, two
 * content functions and a click handler, and forwards them with the composer whenever invoked. The
 * second invoke argument is only cast to Integer, which throws on null or another type, and is
 * otherwise ignored.
 */
package app.ui;

import java.time.Instant;

public final class TrackingTimeContent implements h6.Function2 {
    public final RunPlan source;
    public final Instant instant;
    public final h6.Function2 primary, secondary;
    public final h6.Function0 onClick;
    public final int flags;

    public TrackingTimeContent(RunPlan source, Instant instant, h6.Function2 primary, h6.Function2 secondary, h6.Function0 onClick, int flags) {
        this.source = source; this.instant = instant; this.primary = primary;
        this.secondary = secondary; this.onClick = onClick; this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedBits) {
        ((Integer) changedBits).getClass();
        N.q_2 composer = (N.q_2) composerValue;
        // Only one flags value is passed on, after bit 0 is forced on, so 2 becomes 3.
        int updated = N.e.c0(flags | 1);
        h6.Function2 secondary = this.secondary;
        h6.Function0 onClick = this.onClick;
        RunScreensKt.RunSummary(source, instant, primary, secondary, onClick, composer, updated);
        return U5.Unit.INSTANCE;
    }
}
