package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call undoes one layer: first the string in onDismiss, then the list in text, and only then
 * the dialog callback.
 */
public final class DismissHandler implements h6.a_2 {
    public final int variant;
    public final h6.a_2 dialog;
    public final N.d0_2 onDismiss;
    public final N.d0_2 state;
    public final N.d0_2 text;

    public DismissHandler(h6.a_2 callback, N.d0_2 mutableState, N.d0_2 mutableState2, N.d0_2 mutableState3, int i) {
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
                // A pending string is cleared along with setting state to false. text is left as
                // it is until the next call.
                if (((String) this.onDismiss.getValue()) != null) {
                    this.onDismiss.setValue(null);
                    this.state.setValue(Boolean.FALSE);
                } else if (((List) this.text.getValue()) != null) {
                    this.text.setValue(null);
                } else {
                    h6.a_2 callback2 = this.dialog;
                    // When no callback is held and nothing else is set, the call does nothing.
                    if (callback2 != null) {
                        callback2.invoke();
                    }
                }
                return U5.r_2.a;
            default:
                // Apart from this read of RideScreenKt.routeColors, the default branch matches
                // variant 0.
                ArrayList list = RideScreenKt.routeColors;
                if (((String) this.onDismiss.getValue()) != null) {
                    this.onDismiss.setValue(null);
                    this.state.setValue(Boolean.FALSE);
                } else if (((List) this.text.getValue()) != null) {
                    this.text.setValue(null);
                } else {
                    h6.a_2 callback3 = this.dialog;
                    if (callback3 != null) {
                        callback3.invoke();
                    }
                }
                return U5.r_2.a;
        }
    }
}
