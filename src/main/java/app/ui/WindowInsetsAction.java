package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import functions.Callback;
import functions.OneArgFunction;
import core.Unit;
import display.InsetsController;
import view.ViewWrapper;
import view.WindowInsetsApi35;
import view.WindowInsetsApi30;
import view.WindowInsetsLegacy;

/**
 * Kind 0 passes "account" to the target function when signed in and "signin" otherwise. Any other
 * kind treats target as a View and sets two flags on its window's insets controller.
 */
public final class WindowInsetsAction implements Callback {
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
                ((OneArgFunction) this.target).invoke(this.signedIn ? "account" : "signin");
                return Unit.INSTANCE;
            default:
                View view = (View) this.target;
                Context context = view.getContext();
                // A context that is not itself an Activity, such as a wrapper around one, gives
                // null and nothing is changed.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        ViewWrapper viewWrapper = new ViewWrapper(view);
                        // API 35 and up, 30 to 34, and below 30 each get their own controller
                        // class. Both setters then receive !signedIn, which is true when signed
                        // out.
                        InsetsController windowInsetsController = Build.VERSION.SDK_INT >= 35 ? new WindowInsetsApi35(window, viewWrapper) : Build.VERSION.SDK_INT >= 30 ? new WindowInsetsApi30(window, viewWrapper) : new WindowInsetsLegacy(window, viewWrapper);
                        windowInsetsController.setLoading(!this.signedIn);
                        windowInsetsController.setDragging(!this.signedIn);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
