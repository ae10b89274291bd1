/*
 * Password form actions in three modes. Modes 0 and 1 hand the work to AuthScreenKt.submitForm
 * with the scope, three holders in a mode-specific order, a job factory and a follow-up action.
 * Mode 2 checks the length itself and launches addPasswordCoroutine directly. Each field name
 * keeps its place in the constructor, but its role depends on the mode: in mode 2, confirmPassword
 * receives the length message.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import app.account2.AddPasswordCoroutineKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * The position of the CoroutineScope argument picks the constructor and so the mode. The other four
 * arguments share one type, so swapping two of them still compiles but changes behaviour.
 */
public final class PasswordSubmitAction implements Function0<Unit> {
    public final int mode;
    public final MutableState password;
    public final MutableState confirmPassword;
    public final CoroutineScope scope;
    public final MutableState error;
    public final MutableState status;

    public PasswordSubmitAction(MutableState password, CoroutineScope scope, MutableState confirmPassword, MutableState error, MutableState status) {
        this.mode = 0;
        this.password = password;
        this.scope = scope;
        this.confirmPassword = confirmPassword;
        this.error = error;
        this.status = status;
    }

    public PasswordSubmitAction(MutableState password, MutableState confirmPassword, CoroutineScope scope, MutableState error, MutableState status) {
        this.mode = 1;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.scope = scope;
        this.error = error;
        this.status = status;
    }

    public PasswordSubmitAction(CoroutineScope scope, MutableState password, MutableState confirmPassword, MutableState error, MutableState status) {
        this.mode = 2;
        this.scope = scope;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.error = error;
        this.status = status;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                // Mode 0 passes confirmPassword, error and status as the three holders, and uses
                // password only for FollowStatusTask and for the follow-up
                // ResetStateAction(password, 0).
                AuthScreenKt.submitForm(
                        scope,
                        confirmPassword,
                        error,
                        status,
                        c -> new FollowStatusTask(password).run((Continuation) c),
                        new ResetStateAction(password, 0)
                );
                return Unit.INSTANCE;
            case 1:
                // Mode 1 reorders the holders to error, status, confirmPassword, gives
                // PasswordResetJob both password holders and passes a follow-up that does nothing.
                AuthScreenKt.submitForm(
                        scope,
                        error,
                        status,
                        confirmPassword,
                        c -> new PasswordResetJob(password, confirmPassword).run((Continuation) c),
                        () -> Unit.INSTANCE
                );
                return Unit.INSTANCE;
            default:
                // The password value must be a non-null String, or the cast or length call throws.
                // Seven characters gets the message and no launch; eight or more launches.
                if (((String) password.getValue()).length() < 8) {
                    confirmPassword.setValue("Use at least 8 characters.");
                } else {
                    // The coroutine receives password, error, status and confirmPassword in that
                    // order, which differs from the order the fields are declared in.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> AddPasswordCoroutineKt.addPasswordCoroutine(password, error, status, confirmPassword, c));
                }
                return Unit.INSTANCE;
        }
    }
}
