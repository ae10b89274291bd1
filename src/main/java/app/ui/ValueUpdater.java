/*
 * Two-argument callback that writes a Boolean into state and, when one is given, an Integer into
 * counter.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ValueUpdater implements Function2 {
    public final MutableState state;
    public final MutableIntState counter;

    public ValueUpdater(MutableState mutableState, MutableIntState cameraState) {
        this.state = mutableState;
        this.counter = cameraState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Number number = (Integer) obj2;
        this.state.setValue(Boolean.valueOf(booleanValue));
        // A null second argument leaves counter unchanged, so (true, null) sets only state, while
        // (false, 3) sets state to false and counter to 3. A null first argument throws
        // NullPointerException on unboxing.
        if (number != null) {
            this.counter.setIntValue(number.intValue());
        }
        return Unit.INSTANCE;
    }
}
