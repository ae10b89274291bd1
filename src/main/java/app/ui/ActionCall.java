/*
 * Packs the arguments for one of three screen functions and replays them when invoked with two
 * arguments. The selector is fixed by the constructor that ran and picks the target: 0 calls
 * LiveTrackingScreensKt.liveTrackingScreen, 1 calls JsonScreens.render, and any other value calls
 * AuthScreenKt.AuthScreen. The fields first and second are typed loosely, so each branch casts
 * them back to the types its constructor accepted.
 */
package app.ui;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import z2.JsonScreens;

public final class ActionCall implements Function2 {
    public final int selector;
    public final Object first;
    public final Function second;
    public final boolean enabled;
    public final int flags;

    /**
     * Selector 0: first holds the no-argument action and second the one-argument onBack, matching
     * the casts in invoke's case 0.
     */
    public ActionCall(boolean enabled, Function0 action, Function1 onBack, int flags) {
        this.selector = 0;
        this.enabled = enabled;
        this.first = action;
        this.second = onBack;
        this.flags = flags;
    }

    public ActionCall(JsonRequest request, boolean showSettings, Function1 onMenu, int flags) {
        this.selector = 1;
        this.first = request;
        this.enabled = showSettings;
        this.second = onMenu;
        this.flags = flags;
    }

    public ActionCall(Function0 callback, Function0 callback2, boolean z, int i) {
        this.selector = 2;
        this.first = callback;
        this.second = callback2;
        this.enabled = z;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // In every branch flags is passed with bit 0 forced on; for example, flags 4 becomes 5
        // before N.e.c0 receives it, and flags 5 stays 5.
        int sel = this.selector;
        N.q_2 composer = (N.q_2) obj;
        Integer i = (Integer) obj2;
        switch (sel) {
            case 0:
                i.intValue();
                LiveTrackingScreensKt.liveTrackingScreen(this.enabled,
                        (Function0) this.first, (Function1) this.second, composer,
                        N.e.c0(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                i.intValue();
                JsonScreens.render((JsonRequest) this.first, this.enabled,
                        (Function1) this.second, composer,
                        N.e.c0(this.flags | 1));
                return Unit.INSTANCE;
            default:
                i.getClass();
                AuthScreenKt.AuthScreen((Function0) this.first, (Function0) this.second, this.enabled,
                        composer, N.e.c0(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
