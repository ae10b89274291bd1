/*
 * Runs one of five UI actions, picked by kind, which each constructor fixes from 0 to 4. invoke
 * switches on kind and casts onSignIn, onCancel and context back to the type that kind stored.
 * Depending on kind, those fields hold a callback, a PersonInfo, a PersonGroup, an Activity, a
 * Bitmap or a state holder. Kind 0 moves the AuthStep held in state or runs a callback. Kinds 1 to
 * 4 first write state, then build a job from the stored values and pass it, with scope, to
 * s6.E_2.z.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import app.account.AuthManager;
import app.account2.ProcessBitmapCoroutine;
import app.account2.ReauthenticateAction;
import app.account2.SaveProfileCoroutine;

public final class AuthActionHandler implements h6.a_2 {
    public final int kind;
    public final s6.B_2 scope;
    public final N.d0_2 state;
    public final N.d0_2 errorState;
    public final N.d0_2 busyState;
    /**
     * Holds an h6.a_2 callback for kinds 0 and 2, a PersonInfo for kind 1, an N.d0_2 for kind 3
     * and an h6.c_2 for kind 4.
     */
    public final Object onSignIn;
    /**
     * Holds an h6.a_2 callback for kind 0, a PersonGroup for kind 1, an Activity for kind 2, an
     * N.d0_2 for kind 3 and a Bitmap for kind 4.
     */
    public final Object onCancel;
    /**
     * Holds a Context for kind 0, an N.d0_2 for kinds 1 to 3 and an N.h0_2 for kind 4.
     */
    public final Object context;

    public AuthActionHandler(s6.B_2 scope, h6.a_2 onSignIn, h6.a_2 onCancel, N.d0_2 state, N.d0_2 errorState, N.d0_2 busyState, Context context) {
        this.kind = 0;
        this.scope = scope;
        this.onSignIn = onSignIn;
        this.onCancel = onCancel;
        this.state = state;
        this.errorState = errorState;
        this.busyState = busyState;
        this.context = context;
    }

    /**
     * The x6.c_2 scope is cast to s6.B_2 so it can be stored, which throws ClassCastException if
     * it is not one; invoke casts it back to x6.c_2 before use.
     */
    public AuthActionHandler(x6.c_2 scope, N.d0_2 state, PersonInfo member, PersonGroup memberGroup, N.d0_2 errorState, N.d0_2 busyState, N.d0_2 context) {
        this.kind = 1;
        this.scope = (s6.B_2) scope;
        this.state = state;
        this.onSignIn = member;
        this.onCancel = memberGroup;
        this.errorState = errorState;
        this.busyState = busyState;
        this.context = context;
    }

    public AuthActionHandler(x6.c_2 scope, N.d0_2 state, N.d0_2 errorState, Activity onCancel, N.d0_2 busyState, N.d0_2 context, h6.a_2 onSignIn) {
        this.kind = 2;
        this.scope = (s6.B_2) scope;
        this.state = state;
        this.errorState = errorState;
        this.onCancel = onCancel;
        this.busyState = busyState;
        this.context = context;
        this.onSignIn = onSignIn;
    }

    public AuthActionHandler(s6.B_2 scope, N.d0_2 state, N.d0_2 errorState, N.d0_2 busyState, N.d0_2 onSignIn, N.d0_2 onCancel, N.d0_2 context) {
        this.kind = 3;
        this.scope = scope;
        this.state = state;
        this.errorState = errorState;
        this.busyState = busyState;
        this.onSignIn = onSignIn;
        this.onCancel = onCancel;
        this.context = context;
    }

    public AuthActionHandler(x6.c_2 scope, N.d0_2 state, h6.c_2 onSignIn, Bitmap bitmap, N.h0_2 busyState, N.d0_2 errorState, N.h0_2 context) {
        this.kind = 4;
        this.scope = (s6.B_2) scope;
        this.state = state;
        this.onSignIn = onSignIn;
        this.onCancel = bitmap;
        // The N.h0_2 busy holder is cast to N.d0_2 for storage, and the kind 4 branch casts it
        // back to N.h0_2.
        this.busyState = (N.d0_2) busyState;
        this.errorState = errorState;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        N.d0_2 busyState;
        N.d0_2 state;
        U5.r_2 unit;
        busyState = this.busyState;
        state = this.state;
        unit = U5.r_2.a;
        switch (kind) {
            case 0:
                s6.B_2 scope = this.scope;

                // The state must hold an AuthStep; a null value makes the switch throw
                // NullPointerException.
                AuthStep value = (AuthStep) state.getValue();
                switch (value) {
                    // Create and Forgot both return to SignIn and clear the error and busy
                    // holders, so nothing left over from the abandoned step stays visible.
                    case Create:
                    case Forgot:
                        state.setValue(AuthStep.SignIn);
                        this.errorState.setValue(null);
                        busyState.setValue(null);
                        return unit;
                    case Code:
                        AuthManager authManager = AuthManager.INSTANCE;
                        // Code clears the local session before returning to SignIn; the error and
                        // busy holders are left as they were.
                        AuthManager.clearLocalSession();
                        state.setValue(AuthStep.SignIn);
                        return unit;
                    case Name:
                        authManager = AuthManager.INSTANCE;
                        // Name records the ask time, passes a ContextWarmup over the stored
                        // Context to s6.E_2.z with scope, then runs the sign-in callback; state
                        // itself is not changed.
                        AuthManager.recordAskedTime();
                        Context appContext = (Context) this.context;
                        s6.E_2.z(scope, null, null, new ContextWarmup(appContext, null), 3);
                        h6.a_2 signInCallback = (h6.a_2) this.onSignIn;
                        signInCallback.invoke();
                        break;
                    default:
                        // Any other step, SignIn included, runs only the cancel callback and
                        // leaves all three holders untouched.
                        h6.a_2 cancelCallback = (h6.a_2) this.onCancel;
                        cancelCallback.invoke();
                        return unit;
                }
                return unit;
            case 1:
                // State is cleared to null before the MemberRemover is built from the stored
                // person, group and holders and handed off.
                state.setValue(null);
                MemberRemover remover = new MemberRemover(
                        (PersonInfo) this.onSignIn,
                        (PersonGroup) this.onCancel,
                        this.errorState,
                        busyState,
                        (N.d0_2) this.context,
                        null
                );
                s6.E_2.z((x6.c_2) this.scope, null, null, remover, 3);
                return unit;
            case 2: {
                // State is set to true and the error cleared before ReauthenticateAction is built,
                // and that action receives these same two holders along with the Activity, the
                // busy holder and the callback.
                state.setValue(true);
                N.d0_2 errorState = this.errorState;
                errorState.setValue(null);
                Activity activity = (Activity) this.onCancel;
                ReauthenticateAction action = new ReauthenticateAction(
                        activity,
                        busyState,
                        (N.d0_2) this.context,
                        (h6.a_2) this.onSignIn,
                        errorState,
                        state,
                        null
                );
                s6.E_2.z((x6.c_2) this.scope, null, null, action, 3);
                return unit;
            }
            case 3: {
                // Same order as kind 2: state goes true and the error is cleared before
                // SaveProfileCoroutine is built; its two extra holders come from onSignIn and
                // onCancel.
                state.setValue(true);
                N.d0_2 errorState = this.errorState;
                errorState.setValue(null);
                N.d0_2 fromState = (N.d0_2) this.onSignIn;
                N.d0_2 toState = (N.d0_2) this.onCancel;
                N.d0_2 context = (N.d0_2) this.context;
                s6.E_2.z(this.scope, null, null, new SaveProfileCoroutine(busyState, fromState, toState, context, errorState, state, null), 3);
                return unit;
            }
            default: {
                // Kind 4 lands here; unlike kinds 2 and 3 it sets state to true without clearing
                // errorState before building ProcessBitmapCoroutine.
                state.setValue(true);
                N.d0_2 errorState = this.errorState;
                N.h0_2 busyState2 = (N.h0_2) busyState;
                N.h0_2 context = (N.h0_2) this.context;
                h6.c_2 callback = (h6.c_2) this.onSignIn;
                ProcessBitmapCoroutine processJob = new ProcessBitmapCoroutine(callback, (Bitmap) this.onCancel, busyState2, errorState, context, null);
                s6.E_2.z((x6.c_2) this.scope, null, null, processJob, 3);
                return unit;
            }
        }
    }
}
