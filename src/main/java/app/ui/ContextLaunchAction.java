package app.ui;

import android.content.Context;
import functions.Callback;
import concurrent.CoroutineScopeKt;
import data.ReportRepository;
import core.Unit;

/**
 * Launches a share job for kind 0, and a save-image job for any other kind. Both run in the
 * repository's scope with the same context and path, and invoke returns without waiting for them.
 */
public final class ContextLaunchAction implements Callback {
    public final int kind;
    public final ReportRepository scope;
    public final Context context;
    public final String path;

    public ContextLaunchAction(ReportRepository reportRepository, Context context, String str, int p3) {
        this.kind = p3;
        this.scope = reportRepository;
        this.context = context;
        this.path = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CoroutineScopeKt.launch(this.scope, null, null, new ShareRunAction(this.context, this.path, null), 3);
                return Unit.INSTANCE;
            default:
                CoroutineScopeKt.launch(this.scope, null, null, new SaveImageAction(this.context, this.path, null), 3);
                return Unit.INSTANCE;
        }
    }
}
