/*
 * Click action over a state value and a counter, chosen by mode. Mode 0 clears the state and
 * raises the counter by one. Modes 1 and 2 call a.a_2.r with +1 and -1. Mode 3 calls
 * RunUiUtils.adjustDistanceStep with +1, and any higher mode calls it with -1.
 */
package app.ui;

import app.runs.ui.RunUiUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetCounterAction implements Function0 {
    public final int mode;
    public final N.d0_2 state;
    public final N.i0_2 counter;

    public ResetCounterAction(final N.d0_2 state, final N.i0_2 counter, final int mode) {
        this.mode = mode;
        this.state = state;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                {
                    this.state.setValue(null);
                    N.i0_2 counter = this.counter;
                    // Passes f() plus one to g, so with f() at 4, g receives 5.
                    counter.g(counter.f() + 1);
                    return Unit.INSTANCE;
                }
            case 1:
                a.a_2.r(this.state, this.counter, 1);
                return Unit.INSTANCE;
            case 2:
                a.a_2.r(this.state, this.counter, -1);
                return Unit.INSTANCE;
            case 3:
                RunUiUtils.adjustDistanceStep(this.state, this.counter, 1);
                return Unit.INSTANCE;
            default:
                RunUiUtils.adjustDistanceStep(this.state, this.counter, -1);
                return Unit.INSTANCE;
        }
    }
}
