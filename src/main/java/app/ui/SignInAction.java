/*
 * A no-argument callback with two behaviours, chosen by the constructor. Selector 0 checks the
 * User held in state: with no user, or an unverified one, it navigates to "signin". With a
 * verified user it starts tracking if location permission and, where required, notification
 * permission are granted, and otherwise passes a permission array to launcher. Selector 1 acts
 * only when state holds a String: it sets emailState to true, clears passwordState, and hands a
 * ShowErrorToast built from the stored values to s6.E_2.z.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import app.account.User;
import app.runs.ui.RunUiUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class SignInAction implements Function0 {
    public final int selector;
    public final Object scope;
    public final Context context;
    public final Object launcher;
    public final N.d0_2 state;
    public final Object callback;
    public final N.d0_2 emailState;
    public final N.d0_2 passwordState;
    public final N.d0_2 errorState;
    public final Object extra;

    /**
     * Selector 0: scope holds the navigation function, callback a CoroutineScope, launcher the
     * d.h_2 that receives the permission array, and extra an N.d0_2.
     */
    public SignInAction(Function1 scope, Context context, d.h_2 launcher, N.d0_2 state, CoroutineScope callback, N.d0_2 emailState, N.d0_2 passwordState, N.d0_2 errorState, N.d0_2 extra) {
        this.selector = 0;
        this.scope = scope;
        this.context = context;
        this.launcher = launcher;
        this.state = state;
        this.callback = callback;
        this.emailState = emailState;
        this.passwordState = passwordState;
        this.errorState = errorState;
        this.extra = extra;
    }

    /**
     * Selector 1: scope is an x6.c_2, launcher and extra are plain strings, and callback is a
     * Function0 passed on to ShowErrorToast.
     */
    public SignInAction(x6.c_2 scope, N.d0_2 state, N.d0_2 emailState, N.d0_2 passwordState, Context context, String launcher, String extra, N.d0_2 errorState, Function0 callback) {
        this.selector = 1;
        this.scope = scope;
        this.state = state;
        this.emailState = emailState;
        this.passwordState = passwordState;
        this.context = context;
        this.launcher = launcher;
        this.extra = extra;
        this.errorState = errorState;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object scope = this.scope;
        Object extra = this.extra;
        Object callback = this.callback;
        Object launcher = this.launcher;
        N.b1_2 state = this.state;
        switch (this.selector) {
            case 0: {
                User value = (User) state.getValue();
                Function1 navigate = (Function1) scope;
                if (value != null) {
                    boolean verified = value.verified;
                    // granted starts at 1 and is the fallback for notifGranted, so below API 33,
                    // where POST_NOTIFICATIONS is not checked, notifications count as granted.
                    int granted = 1;
                    if (verified) {
                        Object marker = LocationPermissions.marker;
                        Context context = this.context;
                        int fineGranted = b1.b_2.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 ? 1 : 0;
                        int sdkInt = Build.VERSION.SDK_INT;
                        // For example, on API 34 with the notification permission denied,
                        // notifGranted is 0, so tracking does not start even when fine location is
                        // granted.
                        int notifGranted = sdkInt >= 33 && b1.b_2.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0 ? 0 : granted;
                        if (fineGranted != 0 && notifGranted != 0) {
                            N.d0_2 extraState = (N.d0_2) extra;
                            N.d0_2 emailState = this.emailState;
                            N.d0_2 passwordState = this.passwordState;
                            N.d0_2 errorState = this.errorState;
                            LiveTrackingScreensKt.startTracking(context, extraState, (CoroutineScope) callback, emailState, passwordState, errorState, navigate);
                            return unit;
                        }

                        // Fine and coarse location are requested together even if only one check
                        // failed. The notification permission is added only on API 33 or later, so
                        // the array has two or three entries.
                        W5.c_2 permissions = RunUiUtils.createDefaultBuilder();
                        permissions.add("android.permission.ACCESS_FINE_LOCATION");
                        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
                        if (sdkInt >= 33) {
                            permissions.add("android.permission.POST_NOTIFICATIONS");
                        }
                        Object[] requested = RunUiUtils.finishBuilder(permissions).toArray(new String[0]);
                        ((d.h_2) launcher).a(requested);
                        return unit;
                    }
                }
                // Reached for a null user and for an unverified one; a verified user never gets
                // here, since both inner paths return.
                navigate.invoke("signin");
                return unit;
            }
            default: {
                String value = (String) state.getValue();
                // With a null String nothing changes and no toast task is built.
                if (value != null) {
                    Boolean trueValue = Boolean.TRUE;
                    N.d0_2 emailState = this.emailState;
                    emailState.setValue(trueValue);
                    N.d0_2 passwordState = this.passwordState;
                    passwordState.setValue(null);
                    String launcherText = (String) launcher;
                    N.d0_2 errorState = this.errorState;
                    Function0 callbackFn = (Function0) callback;
                    Context context = this.context;
                    String extraText = (String) extra;
                    ShowErrorToast toast = new ShowErrorToast(context, launcherText, extraText, value, errorState, callbackFn, passwordState, emailState);
                    s6.E_2.z((x6.c_2) scope, null, null, toast, 3);
                }
                return unit;
            }
        }
    }
}
