/*
 * Writes to one MutableIntState. Kind 0 stores ValueClassCalls.heightOf of its argument. Any other
 * kind requires a Boolean argument and adds one to the stored int.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CounterAction implements Function1 {
    public final int kind;
    public final MutableIntState camera;

    public CounterAction(MutableIntState camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // Keep the low 32 bits of the packed value.
                camera.setIntValue(ValueClassCalls.heightOf(obj));
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).getClass();
                MutableIntState state = this.camera;
                // At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
        }
    }
}
