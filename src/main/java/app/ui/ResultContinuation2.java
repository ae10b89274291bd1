/*
 * Holds the suspended state of FollowApi.getAuthToken and re-enters it when resumed.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation2 extends ContinuationImpl {
    public int label;
    public Object result;

    public ResultContinuation2(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored and the sign bit of label is set before re-entry, so getAuthToken
        // sees a resumption rather than a fresh call.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        FollowApi instance = FollowApi.INSTANCE;
        return FollowApi.getAuthToken(this);
    }
}
