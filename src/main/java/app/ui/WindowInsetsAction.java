/*
 * No-argument action with two behaviors chosen by kind. Kind 0 passes a route name to a
 * one-argument function: "account" when signedIn is true and "signin" otherwise. Any other kind
 * treats target as a View and sets the status and navigation bar appearance of that view's window.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.core.view.WindowInsetsControllerCompat;

public final class WindowInsetsAction implements Function0<Object> {
    public final int kind;
    public final Object target;
    public final boolean signedIn;

    public WindowInsetsAction(int p2, Object target, boolean badge) {
        this.kind = p2;
        this.target = target;
        this.signedIn = badge;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function1) this.target).invoke(this.signedIn ? "account" : "signin");
                return Unit.INSTANCE;
            default:
                View view = (View) this.target;
                Context context = view.getContext();
                // A context that is not an Activity leaves the bars unchanged, and so does a null
                // window.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, view);
                        // signedIn true turns light bar appearance off for both bars, and false
                        // turns it on.
                        windowInsetsController.setAppearanceLightStatusBars(!this.signedIn);
                        windowInsetsController.setAppearanceLightNavigationBars(!this.signedIn);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
