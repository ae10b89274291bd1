package app.ui;

import N.d0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Mode 0 switches to AuthStep.Forgot, and every other mode switches to AuthStep.Create. Both then
 * clear errorState, so an earlier error does not carry over.
 */
public final class AuthModeSwitch implements Function0 {
    public final int mode;
    public final d0_2 modeState;
    public final d0_2 errorState;

    public AuthModeSwitch(d0_2 modeState, d0_2 errorState, int mode) {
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
