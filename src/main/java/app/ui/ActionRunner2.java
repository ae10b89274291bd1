/*
 * Runs one fixed sequence when invoked: it sets busyState to false, calls
 * BatteryPrefs.markBatteryAsked with the context, then calls
 * LiveTrackingScreensKt.enableLiveTracking with the stored session, tracker, plan and status
 * states, the context and the onEnabled callback. Every field is set once in the constructor and
 * only read in invoke.
 */
package app.ui;

import android.content.Context;
import app.account2.BatteryPrefs;

public final class ActionRunner2 implements h6.a_2 {
    public final int kind;
    public final Context context;
    public final N.d0_2 busyState;
    public final s6.B_2 session;
    public final N.d0_2 trackerState;
    public final N.d0_2 planState;
    public final N.d0_2 statusState;
    public final h6.c_2 onEnabled;

    /**
     * The last argument becomes kind, and the others are stored as given without any checks.
     */
    public ActionRunner2(Context context2, N.d0_2 mutableState, s6.B_2 coroutineScope, N.d0_2 mutableState2, N.d0_2 mutableState3, N.d0_2 mutableState4, h6.c_2 oneArgFunction, int i) {
        this.kind = i;
        this.context = context2;
        this.busyState = mutableState;
        this.session = coroutineScope;
        this.trackerState = mutableState2;
        this.planState = mutableState3;
        this.statusState = mutableState4;
        this.onEnabled = oneArgFunction;
    }

    @Override
    public final Object invoke() {
        // Case 0 and every other kind run identical steps, so kind does not change the outcome.
        // busyState is already false before enableLiveTracking starts.
        switch (this.kind) {
            case 0:
                this.busyState.setValue(Boolean.FALSE);
                Context context2 = this.context;
                BatteryPrefs.markBatteryAsked(context2);
                LiveTrackingScreensKt.enableLiveTracking(this.session, this.trackerState, this.planState, this.statusState, context2, this.onEnabled);
                return U5.r_2.a;
            default:
                this.busyState.setValue(Boolean.FALSE);
                Context context3 = this.context;
                BatteryPrefs.markBatteryAsked(context3);
                LiveTrackingScreensKt.enableLiveTracking(this.session, this.trackerState, this.planState, this.statusState, context3, this.onEnabled);
                return U5.r_2.a;
        }
    }
}
