/*
 * No-argument action that launches a coroutine in the stored scope with the stored context and
 * path: kind 0 starts a ShareRunAction and any other kind a SaveImageAction. The launch uses the
 * default start and no extra context, and invoke returns without waiting for the work.
 */
package app.ui;

import android.content.Context;
import kotlin.jvm.functions.Function0;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class ContextLaunchAction implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final Context context;
    public final String path;

    public ContextLaunchAction(CoroutineScope reportRepository, Context context, String str, int p3) {
        // Chooses which action invoke launches.
        this.kind = p3;
        this.scope = reportRepository;
        this.context = context;
        this.path = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareRunAction(this.context, this.path, null));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveImageAction(this.context, this.path, null));
                return Unit.INSTANCE;
        }
    }
}
