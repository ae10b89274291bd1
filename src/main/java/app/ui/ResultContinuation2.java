package app.ui;

import continuation.Continuation;

public final class ResultContinuation2 extends Continuation {
    public int label;
    public Object result;

    public ResultContinuation2(coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit marks a resumption, so getAuthToken continues at the saved label.
        this.label |= Integer.MIN_VALUE;
        FollowApi instance = FollowApi.INSTANCE;
        return FollowApi.getAuthToken(this);
    }
}
