package app.ui;

import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetToggleAction implements Function0 {
    public final boolean $isAdding;
    public final int $v;
    public final N.d0_2 $selected;

    /**
     * Parameters arrive as (v, selected, isAdding), the reverse of field order.
     */
    public SetToggleAction(int i, N.d0_2 mutableState, boolean z) {
        this.$isAdding = z;
        this.$v = i;
        this.$selected = mutableState;
    }

    @Override
    public final Object invoke() {
        N.d0_2 mutableState = this.$selected;
        boolean z = this.$isAdding;
        int i = this.$v;
        // A true $isAdding uses V5.G_2.V, false uses W, on the current Set and $v. The returned
        // set replaces the state value, so the state must hold a Set.
        mutableState.setValue(z ? V5.G_2.V((Set) mutableState.getValue(), Integer.valueOf(i)) : V5.G_2.W((Set) mutableState.getValue(), Integer.valueOf(i)));
        return Unit.INSTANCE;
    }
}
