/*
 * A two-argument Compose lambda that takes a Composer and an Integer and calls one composable
 * chosen by mode. Each call gets the captured content and onValue plus a flag value derived from
 * changedMask. Mode 0 calls SealedState.render and mode 1 calls AppHelpers.FollowScreen. Modes 2,
 * 3, 4 and any other value all call Y5.h_2.b with the same arguments. Every branch returns Unit.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.state.SealedState;
import app.util.AppHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchingComposable implements Function2 {
    public final Function0 content;
    public final Function1 onValue;
    public final int changedMask;
    public final int mode;

    public DispatchingComposable(Function0 contentLambda, Function1 valueLambda, int i, int i2) {
        this.mode = i2;
        this.content = contentLambda;
        this.onValue = valueLambda;
        this.changedMask = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument was only cast and checked for null through getClass; its value
        // plays no further part.
        switch (mode) {
            case 0:
                // Every branch sets bit 0 of changedMask before passing it through N.e.c0; for
                // example, a mask of 6 becomes 7.
                int iUpdateChangedFlags = N.e.c0(this.changedMask | 1);
                SealedState.render(this.content, this.onValue, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int iUpdateChangedFlags2 = N.e.c0(this.changedMask | 1);
                AppHelpers.FollowScreen(this.content, this.onValue, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                int iUpdateChangedFlags3 = N.e.c0(this.changedMask | 1);
                Y5.h_2.b(this.content, this.onValue, composer, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                int iUpdateChangedFlags4 = N.e.c0(this.changedMask | 1);
                Y5.h_2.b(this.content, this.onValue, composer, iUpdateChangedFlags4);
                return Unit.INSTANCE;
            case 4:
                int iUpdateChangedFlags5 = N.e.c0(this.changedMask | 1);
                Y5.h_2.b(this.content, this.onValue, composer, iUpdateChangedFlags5);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags6 = N.e.c0(this.changedMask | 1);
                Y5.h_2.b(this.content, this.onValue, composer, iUpdateChangedFlags6);
                return Unit.INSTANCE;
        }
    }
}
