package app.ui;

import app.account.User;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Mode 0 writes value into state. Any other mode picks the starting AuthStep from the current
 * user.
 */
public final class AuthStepAction implements Function0
{
    public final int mode;
    public final boolean value;
    public final N.d0_2 state;
    
    public AuthStepAction(final int mode, final N.d0_2 state, final boolean value) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }
    
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                final Boolean value = this.value;
                this.state.setValue(value);
                return Unit.INSTANCE;
            }
            default: {
                final boolean value = this.value;
                final N.b1_2 currentUser = this.state;
                User user;
                AuthStep authStep;
                // A verified user with value true gives Name. An unverified user gives Code. No
                // user, or a verified user with value false, gives SignIn.
                if (value && (user = (User) currentUser.getValue()) != null && user.verified) {
                    authStep = AuthStep.Name;
                }
                else if ((User) currentUser.getValue() != null) {
                    final User pendingUser = (User) currentUser.getValue();
                    if (pendingUser != null && !pendingUser.verified) {
                        authStep = AuthStep.Code;
                    }
                    else {
                        authStep = AuthStep.SignIn;
                    }
                }
                else {
                    authStep = AuthStep.SignIn;
                }
                return N.e.O(authStep, N.X_2.f);
            }
        }
    }
}
