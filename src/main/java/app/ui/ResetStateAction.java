/*
 * A no-argument callback whose mode picks one of twenty-four fixed updates to a single
 * MutableState. The updates are: writing the empty string, flipping or setting a Boolean, clearing
 * to null, or adding one to a number. Every mode returns Unit, so callers use it only for its
 * effect on the state. The held value must suit the mode, since the toggling and counting branches
 * cast it.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
    public final int mode;
    public final MutableState state;

    /**
     * mode is not range-checked; negative values also fall to the default branch.
     */
    public ResetStateAction(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        switch (this.mode) {
            case 0:
                state.setValue("");
                return unit;
            case 1:
                state.setValue("");
                return unit;
            case 2:
                ImageVector holder = AuthScreenKt.getApplePainter();
                // Toggle: a state holding null throws on unboxing here, so it must start as a
                // Boolean.
                state.setValue(!((Boolean) state.getValue()));
                return unit;
            case 3:
                state.setValue(Boolean.FALSE);
                return unit;
            case 4:
                state.setValue(Boolean.TRUE);
                return unit;
            case 5:
                state.setValue(Boolean.FALSE);
                return unit;
            case 6:
                state.setValue(Boolean.FALSE);
                return unit;
            case 7:
                // Counter: reads any Number, truncates it to int and stores an Integer one higher,
                // so 2 becomes 3; at Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
                state.setValue(Integer.valueOf(((Number) state.getValue()).intValue() + 1));
                return unit;
            case 8:
                state.setValue(null);
                return unit;
            case 9:
                state.setValue(Boolean.FALSE);
                return unit;
            case 10:
                state.setValue(Boolean.FALSE);
                return unit;
            case 11:
                state.setValue(null);
                return unit;
            case 12:
                state.setValue(Boolean.FALSE);
                return unit;
            case 13:
                state.setValue(Boolean.TRUE);
                return unit;
            case 14:
                state.setValue(Boolean.FALSE);
                return unit;
            case 15:
                state.setValue(Boolean.FALSE);
                return unit;
            case 16:
                state.setValue(null);
                return unit;
            case 17:
                state.setValue(Boolean.TRUE);
                return unit;
            case 18:
                state.setValue(null);
                return unit;
            case 19:
                state.setValue(Boolean.FALSE);
                return unit;
            case 20:
                state.setValue(Boolean.FALSE);
                return unit;
            case 21:
                state.setValue(Boolean.TRUE);
                return unit;
            case 22:
                state.setValue(null);
                return unit;
            // Any mode outside 0 to 22, negative ones included, lands here and sets the state to
            // false.
            default:
                state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
