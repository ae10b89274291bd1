/*
 * Action that calls g(0.0) on $anyParameter when its f() reading is at or above $maxHeight, then
 * sets $earlySet to false and flips the Boolean held in $error.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleAction implements Function0 {
    public final double $maxHeight;
    public final N.g0_2 $anyParameter;
    public final N.d0_2 $earlySet;
    public final N.d0_2 $error;

    public ToggleAction(double d, N.g0_2 mutableDoubleState, N.d0_2 mutableState, N.d0_2 mutableState2) {
        this.$anyParameter = mutableDoubleState;
        this.$earlySet = mutableState;
        this.$error = mutableState2;
        this.$maxHeight = d;
    }

    @Override
    public final Object invoke() {
        N.g0_2 mutableDoubleState = this.$anyParameter;
        double d = mutableDoubleState.f();
        double d2 = this.$maxHeight;
        // The bound is inclusive: with $maxHeight at 100, a reading of exactly 100 triggers
        // g(0.0), while 99.9 does not.
        if (d >= d2) {
            mutableDoubleState.g(0.0d);
        }
        this.$earlySet.setValue(Boolean.FALSE);
        N.d0_2 error = this.$error;
        error.setValue(Boolean.valueOf(!((Boolean) error.getValue()).booleanValue()));
        return Unit.INSTANCE;
    }
}
