/*
 * Both kinds call AuthScreenKt.submitForm with the stored scope, the three holders in first,
 * second, third order and a new L2.e(7). They differ only in the job built around the stored
 * Activity: ShowRequestAction for kind 0, LaunchActivityAction for any other kind.
 */
package app.ui;

import android.app.Activity;

public final class CoroutineAction implements h6.a_2 {
    public final int kind;
    public final Activity activity;
    public final s6.B_2 scope;
    public final N.d0_2 first;
    public final N.d0_2 second;
    public final N.d0_2 third;

    public CoroutineAction(Activity activity, s6.B_2 scope, N.d0_2 first, N.d0_2 second, N.d0_2 third, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scope = scope;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        U5.r_2 unit;
        N.d0_2 state1, state2, state3;
        switch (kind) {
            case 0:
                unit = U5.r_2.a;
                state1 = this.first;
                state2 = this.second;
                state3 = this.third;
                // The holders are passed by position, so the order a caller gives first, second
                // and third decides which role each one takes in submitForm.
                AuthScreenKt.submitForm(this.scope, state1, state2, state3, new ShowRequestAction(this.activity, null), new L2.e(7));
                return unit;
            default:
                unit = U5.r_2.a;
                state1 = this.first;
                state2 = this.second;
                state3 = this.third;
                AuthScreenKt.submitForm(this.scope, state1, state2, state3, new LaunchActivityAction(this.activity, null), new L2.e(7));
                return unit;
        }
    }
}
