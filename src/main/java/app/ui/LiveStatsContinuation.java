/*
 * Continuation for TapRepository.loadLiveStats: on resume it stores the incoming result, sets the
 * sign bit of label and calls loadLiveStats again with two null arguments and itself, returning
 * that call's result.
 */
package app.ui;

public final class LiveStatsContinuation extends a6.c_2 {
    public final TapRepository owner;
    public Object result;
    public int label;

    public LiveStatsContinuation(TapRepository owner, a6.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the continuation as resumed before re-entering the suspend method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadLiveStats(null, null, this);
    }
}
