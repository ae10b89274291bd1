/*
 * Flips or clears a shared boolean state and then hands a LiveToggleJob to s6.E_2.z along with the
 * stored scope. The constructor taking the state first sets variant 0, which inverts the value.
 * The constructor taking the scope first sets variant 1, which always stores false. Either way the
 * job gets the new value, the value read before the change, and the state itself.
 */
package app.ui;

import android.content.Context;

public final class ToggleEnabledAction implements h6.a_2 {
    public final int variant;
    public final ClubRun action;
    public final Context modifier;
    public final N.d0_2 onDismiss;
    public final x6.c_2 scope;
    public final RunPlan state;
    public final h6.e text;
    public final String value;

    public ToggleEnabledAction(N.d0_2 mutableState, x6.c_2 scope, N.d0_2 mutableState2, String str, RunPlan runPlan, ClubRun clubRun, h6.e callback, Context context) {
        this.variant = 0;
        this.onDismiss = mutableState;
        this.scope = scope;
        this.value = str;
        this.state = runPlan;
        this.action = clubRun;
        this.text = callback;
        this.modifier = context;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                boolean toggled = !((Boolean) this.onDismiss.getValue()).booleanValue();
                // The current value is read before setValue below, so the job receives it as the
                // previous value. For example, a state holding false is changed to true, and the
                // job gets toggled true and previous false.
                boolean booleanValue = ((Boolean) this.onDismiss.getValue()).booleanValue();
                this.onDismiss.setValue(Boolean.valueOf(toggled));
                s6.E_2.z(this.scope, null, null, new LiveToggleJob(this.value, this.state, this.action, toggled, null, this.text, booleanValue, this.modifier, this.onDismiss, null), 3);
                return U5.r_2.a;
            default:
                boolean booleanValue2 = ((Boolean) this.onDismiss.getValue()).booleanValue();
                this.onDismiss.setValue(Boolean.FALSE);
                s6.E_2.z(this.scope, null, null, new LiveToggleJob(this.value, this.state, this.action, false, null, this.text, booleanValue2, this.modifier, this.onDismiss, null), 3);
                return U5.r_2.a;
        }
    }

    public ToggleEnabledAction(x6.c_2 scope, N.d0_2 mutableState, N.d0_2 mutableState2, String str, RunPlan runPlan, ClubRun clubRun, h6.e callback, Context context) {
        this.variant = 1;
        this.scope = scope;
        this.onDismiss = mutableState;
        this.value = str;
        this.state = runPlan;
        this.action = clubRun;
        this.text = callback;
        this.modifier = context;
    }
}
