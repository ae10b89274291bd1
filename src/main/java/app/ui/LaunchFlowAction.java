/*
 * Click action that launches a SavePictureCoroutine2 in the stored scope, with default start and
 * no extra context. It hands the job every stored field except scope, in constructor order. invoke
 * returns as soon as the launch is made. Results reach the screen only through the callbacks and
 * shared MutableState holders passed along. Nothing here tracks a job that is already running.
 */
package app.ui;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchFlowAction implements Function0<Unit> {
    public final CoroutineScope scope;
    public final Context context;
    public final boolean enabled;
    public final Function1 onProgress;
    public final Function0 onSuccess;
    public final Function0 onFailure;
    public final String title;
    public final RfEntry dialog;
    public final MutableState query;
    public final MutableState picker;
    public final Function1 onDone;
    public final MutableState selected;
    public final MutableState errors;

    public LaunchFlowAction(CoroutineScope scope, Context context, boolean enabled, Function1 onProgress, Function0 onSuccess, Function0 onFailure, String title, RfEntry dialog, MutableState query, MutableState picker, Function1 onDone, MutableState selected, MutableState errors) {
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
    public final Unit invoke() {
        // A new SavePictureCoroutine2 is built inside the coroutine block on each invoke, so two
        // quick clicks start two separate jobs that write to the same state holders and callbacks.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SavePictureCoroutine2(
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
                this.errors
        ).run(c));
        // The returned Unit means only that the launch was made; success or failure is reported
        // later through onSuccess, onFailure, onDone or the errors holder.
        return Unit.INSTANCE;
    }
}
