package app.ui;

import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.collections.SetsKt;

public final class SetToggleAction implements Function0 {
    public final boolean $isAdding;
    public final int $v;
    public final MutableState $selected;

    /**
     * Parameters arrive as (v, selected, isAdding), the reverse of field order.
     */
    public SetToggleAction(int i, MutableState mutableState, boolean z) {
        this.$isAdding = z;
        this.$v = i;
        this.$selected = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.$selected;
        boolean z = this.$isAdding;
        int i = this.$v;
        // A true $isAdding adds $v to the current Set, false removes it. The returned
        // set replaces the state value, so the state must hold a Set.
        mutableState.setValue(z ? SetsKt.plus((Set) mutableState.getValue(), Integer.valueOf(i)) : SetsKt.minus((Set) mutableState.getValue(), Integer.valueOf(i)));
        return Unit.INSTANCE;
    }
}
