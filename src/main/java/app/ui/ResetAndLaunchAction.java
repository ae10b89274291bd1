package app.ui;

import android.content.Context;

public final class ResetAndLaunchAction implements h6.a_2 {
    public final x6.c_2 scope;
    public final N.d0_2 busyState;
    public final N.d0_2 errorState;
    public final Context context;
    public final LiveRunner session;
    public final String target;
    public final Actions actions;
    public final o0.a_2 onComplete;
    public final N.d0_2 progress;
    public final N.d0_2 result;
    public final N.i0_2 navigator;
    public final N.d0_2 finished;

    public ResetAndLaunchAction(x6.c_2 coroutineScope, N.d0_2 mutableState, N.d0_2 mutableState2, Context context, LiveRunner liveRunner, String str, Actions actions, o0.a_2 completion, N.d0_2 mutableState3, N.d0_2 mutableState4, N.i0_2 cameraState, N.d0_2 mutableState5) {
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

    /**
     * Sets busyState to true and errorState to null before the job is built, so both already hold
     * those values when it starts. The same state holders are then handed to the job.
     */
    @Override
    public final Object invoke() {
        N.d0_2 mutableState = this.busyState;
        mutableState.setValue(Boolean.TRUE);
        N.d0_2 mutableState2 = this.errorState;
        mutableState2.setValue(null);
        N.d0_2 mutableState3 = this.result;
        N.d0_2 mutableState4 = this.finished;
        Context context = this.context;
        LiveRunner liveRunner = this.session;
        String str = this.target;
        Actions actions = this.actions;
        o0.a_2 completion = this.onComplete;
        N.d0_2 mutableState5 = this.progress;
        N.i0_2 cameraState = this.navigator;
        // The argument order differs from the field order: progress comes before result, and
        // navigator before finished. Most are the same state type, so swapping two still compiles.
        RefreshQuotaJob refreshQuotaJob = new RefreshQuotaJob(context, liveRunner, str, actions, completion, mutableState5, mutableState3, cameraState, mutableState4, mutableState2, mutableState, null);
        s6.E_2.z(this.scope, null, null, refreshQuotaJob, 3);
        return U5.r_2.a;
    }
}
