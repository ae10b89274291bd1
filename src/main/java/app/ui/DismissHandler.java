/*
 * Undoes one layer of on-screen state per call, innermost first. A non-null string in onDismiss is
 * cleared and state is set to false. Otherwise a non-null list in text is cleared. Only when both
 * are null does the dialog callback run, and a null callback makes the call do nothing.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissHandler implements Function0 {
    public final int variant;
    public final Function0 dialog;
    public final MutableState onDismiss;
    public final MutableState state;
    public final MutableState text;

    public DismissHandler(Function0 callback, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.dialog = callback;
        this.onDismiss = mutableState;
        this.state = mutableState2;
        this.text = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Worked trace with onDismiss holding a string and text holding a list: the first
                // call clears the string and sets state to false, the second call clears the list,
                // and the third call reaches the callback.
                if (((String) this.onDismiss.getValue()) != null) {
                    this.onDismiss.setValue(null);
                    this.state.setValue(Boolean.FALSE);
                } else if (((List) this.text.getValue()) != null) {
                    this.text.setValue(null);
                } else {
                    Function0 callback2 = this.dialog;
                    if (callback2 != null) {
                        callback2.invoke();
                    }
                }
                return Unit.INSTANCE;
            // The default branch follows the same three steps, in the same order, as variant 0.
            default:
                ArrayList list = RideScreenKt.routeColors;
                if (((String) this.onDismiss.getValue()) != null) {
                    this.onDismiss.setValue(null);
                    this.state.setValue(Boolean.FALSE);
                } else if (((List) this.text.getValue()) != null) {
                    this.text.setValue(null);
                } else {
                    Function0 callback3 = this.dialog;
                    if (callback3 != null) {
                        callback3.invoke();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
