package app.ui;

import app.account2.AddPasswordCoroutine;

/**
 * The position of the s6.B_2 argument picks the constructor and so the mode. The other four
 * arguments share one type, so swapping two of them still compiles but changes behaviour.
 */
public final class PasswordSubmitAction implements h6.a_2 {
    public final int mode;
    public final N.d0_2 password;
    public final N.d0_2 confirmPassword;
    public final s6.B_2 scope;
    public final N.d0_2 error;
    public final N.d0_2 status;

    public PasswordSubmitAction(N.d0_2 password, s6.B_2 scope, N.d0_2 confirmPassword, N.d0_2 error, N.d0_2 status) {
        this.mode = 0;
        this.password = password;
        this.scope = scope;
        this.confirmPassword = confirmPassword;
        this.error = error;
        this.status = status;
    }

    public PasswordSubmitAction(N.d0_2 password, N.d0_2 confirmPassword, s6.B_2 scope, N.d0_2 error, N.d0_2 status) {
        this.mode = 1;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.scope = scope;
        this.error = error;
        this.status = status;
    }

    public PasswordSubmitAction(s6.B_2 scope, N.d0_2 password, N.d0_2 confirmPassword, N.d0_2 error, N.d0_2 status) {
        this.mode = 2;
        this.scope = scope;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.error = error;
        this.status = status;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                AuthScreenKt.submitForm(
                        scope,
                        confirmPassword,
                        error,
                        status,
                        new FollowStatusTask(password, null),
                        new ResetStateAction(password, 0)
                );
                return U5.r_2.a;
            case 1:
                // Unlike case 0, error and status come before confirmPassword here.
                AuthScreenKt.submitForm(
                        scope,
                        error,
                        status,
                        confirmPassword,
                        new PasswordResetJob(password, confirmPassword, null),
                        new L2.e(7)
                );
                return U5.r_2.a;
            default:
                // Exactly 8 UTF-16 chars passes. The value must be a non-null String or this
                // throws. Shorter text only stores the message in confirmPassword and launches
                // nothing.
                if (((String) password.getValue()).length() < 8) {
                    confirmPassword.setValue("Use at least 8 characters.");
                } else {
                    s6.E_2.z(scope, null, null, new AddPasswordCoroutine(password, error, status, confirmPassword, null), 3);
                }
                return U5.r_2.a;
        }
    }
}
