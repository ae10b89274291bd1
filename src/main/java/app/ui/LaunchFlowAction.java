package app.ui;

import android.content.Context;

/**
 * Captures everything the picture job needs. Each invoke builds a new SavePictureCoroutine2, so
 * repeated calls start separate jobs rather than reusing one.
 */
public final class LaunchFlowAction implements h6.a_2 {
    public final x6.c_2 scope;
    public final Context context;
    public final boolean enabled;
    public final h6.c_2 onProgress;
    public final h6.a_2 onSuccess;
    public final h6.a_2 onFailure;
    public final String title;
    public final RfEntry dialog;
    public final N.d0_2 query;
    public final N.d0_2 picker;
    public final h6.c_2 onDone;
    public final N.d0_2 selected;
    public final N.d0_2 errors;

    public LaunchFlowAction(x6.c_2 scope, Context context, boolean enabled, h6.c_2 onProgress, h6.a_2 onSuccess, h6.a_2 onFailure, String title, RfEntry dialog, N.d0_2 query, N.d0_2 picker, h6.c_2 onDone, N.d0_2 selected, N.d0_2 errors) {
        this.scope = scope;
        this.context = context;
        this.enabled = enabled;
        this.onProgress = onProgress;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.title = title;
        this.dialog = dialog;
        this.query = query;
        this.picker = picker;
        this.onDone = onDone;
        this.selected = selected;
        this.errors = errors;
    }

    @Override
    public final Object invoke() {
        // Arguments follow the SavePictureCoroutine2 parameter order. Several share a type, so a
        // swap compiles but mixes up callbacks or states.
        s6.E_2.z(this.scope, null, null, new SavePictureCoroutine2(
                this.context,
                this.enabled,
                this.onProgress,
                this.onSuccess,
                this.onFailure,
                this.title,
                this.dialog,
                this.query,
                this.picker,
                this.onDone,
                this.selected,
                this.errors,
                null
        ), 3);
        return U5.r_2.a;
    }
}
