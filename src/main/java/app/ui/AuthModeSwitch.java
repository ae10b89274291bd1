/*
 * A no-argument callback that moves an auth screen to another step: mode 0 sets modeState to
 * AuthStep.Forgot and any other mode sets it to AuthStep.Create. Both paths clear errorState to
 * null, so an error from the previous step does not carry over.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthModeSwitch implements Function0<Object> {
    public final int mode;
    public final MutableState modeState;
    public final MutableState errorState;

    public AuthModeSwitch(MutableState modeState, MutableState errorState, int mode) {
        this.mode = mode;
        this.modeState = modeState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                AuthStep step = AuthStep.Forgot;
                this.modeState.setValue(step);
                this.errorState.setValue(null);
                return Unit.INSTANCE;
            default:
                AuthStep step2 = AuthStep.Create;
                this.modeState.setValue(step2);
                this.errorState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
