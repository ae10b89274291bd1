/*
 * A no-argument action whose behaviour depends on kind. Kind 0 returns the permissions not yet
 * granted. Kinds 1 to 5 and any other value each pass a fixed address to AddRunScreen.openUrl and
 * return Unit; kind 1 and the default pass the same address. The Context serves both the
 * permission checks and openUrl.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import app.follow.AddRunScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OnboardingActionLambda implements Function0 {
    public final int kind;
    public final Context context;

    public OnboardingActionLambda(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0:
            // permissions that still have to be requested
            Context context = this.context;
            // Fine location is listed whenever its check does not return 0, the granted value.
            // Notifications are listed only on API 33 or later and only when not granted. The
            // result is therefore empty when everything needed is granted, and holds at most one
            // entry on older versions.
            return kotlin.collections.ArraysKt.filterNotNull(new String[]{androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 ? null : "android.permission.ACCESS_FINE_LOCATION", Build.VERSION.SDK_INT >= 33 && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0 ? "android.permission.POST_NOTIFICATIONS" : null});
        case 1:
            AddRunScreen.openUrl(this.context, "https://app.example/privacy");
            return Unit.INSTANCE;
        case 2:
            AddRunScreen.openUrl(this.context, "https://developer.apple.com/weatherkit/data-source-attribution/");
            return Unit.INSTANCE;
        case 3:
            AddRunScreen.openUrl(this.context, "https://partner.example");
            return Unit.INSTANCE;
        case 4:
            AddRunScreen.openUrl(this.context, "https://app.example/support");
            return Unit.INSTANCE;
        case 5:
            AddRunScreen.openUrl(this.context, "mailto:hello@app.example");
            return Unit.INSTANCE;
        default:
            AddRunScreen.openUrl(this.context, "https://app.example/privacy");
            return Unit.INSTANCE;
        }
    }
}
