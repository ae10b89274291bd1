/*
 * A no-argument click action that resets two states and then starts a RefreshQuotaJob coroutine in
 * the stored scope. The job receives the context, runner, target string, TapInfo, haptic feedback
 * and all six states, so it can update progress, result, navigator, finished, error and busy while
 * it runs. invoke returns at once, and the work happens in the launched coroutine.
 */
package app.ui;

import android.content.Context;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ResetAndLaunchAction implements Function0<Unit> {
    public final CoroutineScope scope;
    public final MutableState busyState;
    public final MutableState errorState;
    public final Context context;
    public final LiveRunner session;
    public final String target;
    public final TapInfo actions;
    public final HapticFeedback onComplete;
    public final MutableState progress;
    public final MutableState result;
    public final MutableIntState navigator;
    public final MutableState finished;

    public ResetAndLaunchAction(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, Context context, LiveRunner liveRunner, String str, TapInfo actions, HapticFeedback completion, MutableState mutableState3, MutableState mutableState4, MutableIntState cameraState, MutableState mutableState5) {
        this.scope = coroutineScope;
        this.busyState = mutableState;
        this.errorState = mutableState2;
        this.context = context;
        this.session = liveRunner;
        this.target = str;
        this.actions = actions;
        this.onComplete = completion;
        this.progress = mutableState3;
        this.result = mutableState4;
        this.navigator = cameraState;
        this.finished = mutableState5;
    }

    @Override
    public final Unit invoke() {
        // busyState goes to true and errorState to null before the launch, so the UI shows busy
        // and drops any earlier error before the job first runs. The job is handed both states and
        // can set them again later.
        MutableState mutableState = this.busyState;
        mutableState.setValue(Boolean.TRUE);
        MutableState mutableState2 = this.errorState;
        mutableState2.setValue(null);
        MutableState mutableState3 = this.result;
        MutableState mutableState4 = this.finished;
        Context context = this.context;
        LiveRunner liveRunner = this.session;
        String str = this.target;
        TapInfo actions = this.actions;
        HapticFeedback completion = this.onComplete;
        MutableState mutableState5 = this.progress;
        MutableIntState cameraState = this.navigator;
        // The states are passed in a different order from the fields: progress, result, navigator,
        // finished, then error and busy last.
        RefreshQuotaJob refreshQuotaJob = new RefreshQuotaJob(context, liveRunner, str, actions, completion, mutableState5, mutableState3, cameraState, mutableState4, mutableState2, mutableState);
        // The launch uses an empty extra context and the default start. The lambda ignores the
        // scope it receives and forwards only the continuation to refreshQuotaJob.invoke, and each
        // call creates and launches a new job.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> refreshQuotaJob.invoke(continuation));
        return Unit.INSTANCE;
    }
}
