/*
 * Zero-argument action with two modes over one Compose MutableState. Mode 0 writes the stored
 * boolean into that state. Any other mode reads a User from the state and returns a fresh
 * MutableState holding the AuthStep to start from.
 */
package app.ui;

import app.account.User;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthStepAction implements Function0<Object>
{
    public final int mode;
    public final boolean value;
    public final androidx.compose.runtime.MutableState state;
    
    public AuthStepAction(final int mode, final androidx.compose.runtime.MutableState state, final boolean value) {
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
                final androidx.compose.runtime.State currentUser = this.state;
                User user;
                AuthStep authStep;
                // Starting step: value true with a verified user gives Name, a non-null unverified
                // user gives Code, and everything else gives SignIn. For example, value false with
                // a verified user fails the first test, passes the non-null check and ends at
                // SignIn.
                if (value && (user = (User) currentUser.getValue()) != null && user.getVerified()) {
                    authStep = AuthStep.Name;
                }
                else if ((User) currentUser.getValue() != null) {
                    final User pendingUser = (User) currentUser.getValue();
                    if (pendingUser != null && !pendingUser.getVerified()) {
                        authStep = AuthStep.Code;
                    }
                    else {
                        authStep = AuthStep.SignIn;
                    }
                }
                else {
                    authStep = AuthStep.SignIn;
                }
                // Under the structural equality policy, a later write of an equal AuthStep counts
                // as no change.
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(authStep, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            }
        }
    }
}
