/*
 * Replays TapsKt.tapAnimation with the stored route and settings when invoked with two arguments.
 * The call order is route, flags with bit 0 set, the first argument cast to N.q_2, then settings.
 * The selector does not change the call.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenCall implements Function2 {
    public final int selector;
    public final int route;
    public final Z.q_2 settings;
    public final int flags;

    public ScreenCall(int route, Z.q_2 settings, int flags, int selector) {
        this.selector = selector;
        this.route = route;
        this.settings = settings;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object val) {
        int sel = this.selector;
        N.q_2 c = (N.q_2) composer;
        ((Integer) val).intValue();
        switch (sel) {
            case 0:
                int flagsUpdate = N.e.c0(this.flags | 1);
                TapsKt.tapAnimation(this.route, flagsUpdate, c, this.settings);
                return Unit.INSTANCE;
            default:
                int flagsUpdate2 = N.e.c0(this.flags | 1);
                TapsKt.tapAnimation(this.route, flagsUpdate2, c, this.settings);
                return Unit.INSTANCE;
        }
    }
}
