/*
 * Replays one of three screen functions when invoked with two arguments. Each receives route,
 * action, onBack, the first argument cast to N.q_2, and flags with bit 0 set. Mode 0 calls
 * ClubUiUtils.renderClubScreen, 1 calls LiveTrackingScreensKt.goLiveScreen, and 2 or any other
 * value calls RunUiUtils.renderRunMissingScreen.
 */
package app.ui;

import app.clubs.ClubUiUtils;
import app.runs.ui.RunUiUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavigationCall implements Function2 {
    public final int mode;
    public final String route;
    public final Function0 action;
    public final Function1 onBack;
    public final int flags;

    /**
     * The last int is the mode and the one before it the flags; for example, (route, a, b, 8, 1)
     * stores flags 8 and opens goLiveScreen.
     */
    public NavigationCall(String str, Function0 callback, Function1 oneArgFunction, int i, int i2) {
        this.mode = i2;
        this.route = str;
        this.action = callback;
        this.onBack = oneArgFunction;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        switch (this.mode) {
            case 0:
                int updateChangedFlags = N.e.c0(this.flags | 1);
                String str = this.route;
                Function0 callback = this.action;
                ClubUiUtils.renderClubScreen(str, callback, this.onBack, (N.q_2) obj, updateChangedFlags);
                break;
            case 1:
                int updateChangedFlags2 = N.e.c0(this.flags | 1);
                String str2 = this.route;
                Function0 callback2 = this.action;
                LiveTrackingScreensKt.goLiveScreen(str2, callback2, this.onBack, (N.q_2) obj, updateChangedFlags2);
                break;
            case 2:
                int updateChangedFlags3 = N.e.c0(this.flags | 1);
                String str3 = this.route;
                Function0 callback3 = this.action;
                RunUiUtils.renderRunMissingScreen(str3, callback3, this.onBack, (N.q_2) obj, updateChangedFlags3);
                break;
            default:
                int updateChangedFlags4 = N.e.c0(this.flags | 1);
                String str4 = this.route;
                Function0 callback4 = this.action;
                RunUiUtils.renderRunMissingScreen(str4, callback4, this.onBack, (N.q_2) obj, updateChangedFlags4);
                break;
        }
        return Unit.INSTANCE;
    }
}
