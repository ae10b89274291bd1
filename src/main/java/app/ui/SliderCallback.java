/*
 * Callback that takes a Double and passes it through AppHelpers.coerceInDouble with bounds 0.0 and
 * $min. It hands the result to $value.g and sets $dragging to false, and when $isActive holds
 * false it clears the holder's value to null.
 */
package app.ui;

import app.util.AppHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SliderCallback implements Function1 {
    public final double $min;
    public final DoubleHolder $maxValueHolder;
    public final N.g0_2 $value;
    public final N.d0_2 $dragging;
    public final N.d0_2 $isActive;

    public SliderCallback(double d, DoubleHolder doubleHolder, N.g0_2 mutableDoubleState, N.d0_2 mutableState, N.d0_2 mutableState2) {
        this.$min = d;
        this.$maxValueHolder = doubleHolder;
        this.$value = mutableDoubleState;
        this.$dragging = mutableState;
        this.$isActive = mutableState2;
    }

    @Override
    public final Object invoke(Object arg) {
        double it = AppHelpers.coerceInDouble((Double) arg, 0.0d, this.$min);
        this.$value.g(it);
        this.$dragging.setValue(Boolean.FALSE);
        // $isActive must hold a non-null Boolean, and while it holds true the holder keeps its
        // value.
        if (!((Boolean) this.$isActive.getValue()).booleanValue()) {
            this.$maxValueHolder.value = null;
        }
        return Unit.INSTANCE;
    }
}
