/*
 * Forwards a stored RunPlan, a Z.q_2 value and a change mask to ClubUiUtils.renderShareLocation
 * whenever it is invoked with an N.q_2 argument. Both variant values reach the same call with the
 * same arguments.
 */
package app.ui;

import app.clubs.ClubUiUtils;

public final class ComposableUpdateLambda implements h6.e {
    public final int variant;
    public final RunPlan modifier;
    public final Z.q_2 state;
    public final int changed;

    public ComposableUpdateLambda(RunPlan runPlan, Z.q_2 modifier, int i, int i2) {
        this.variant = i2;
        this.modifier = runPlan;
        this.state = modifier;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                N.q_2 composer = (N.q_2) composerArg;
                ((Number) changedArg).intValue();
                // The stored mask is passed with its lowest bit set; for example changed 6 becomes
                // 7 before N.e.c0 receives it.
                ClubUiUtils.renderShareLocation(this.modifier, this.state, composer, N.e.c0(this.changed | 1));
                return U5.r_2.a;
            default:
                N.q_2 composer2 = (N.q_2) composerArg;
                ((Number) changedArg).intValue();
                ClubUiUtils.renderShareLocation(this.modifier, this.state, composer2, N.e.c0(this.changed | 1));
                return U5.r_2.a;
        }
    }
}
