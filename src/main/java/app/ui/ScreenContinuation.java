/*
 * Keeps the suspended state of RunApi.fetchLiveFeed. invokeSuspend records the result, sets
 * label's top bit to mark a resumed call, and calls fetchLiveFeed again with itself.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScreenContinuation extends ContinuationImpl {
    public RunApi service;
    public Object result;
    public int label;
    public final RunApi this$0;

    public ScreenContinuation(RunApi runApi, ContinuationImpl completion) {
        super(completion);
        this.this$0 = runApi;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchLiveFeed(null, this);
    }
}
