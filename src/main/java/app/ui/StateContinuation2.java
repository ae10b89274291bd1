/*
 * Keeps the suspended state of RunApi.fetchClub. invokeSuspend stores the result, sets label's top
 * bit to mark a resumed call, and re-enters fetchClub with this object.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation2 extends ContinuationImpl {
    public RunApi state;
    public Object result;
    public int label;
    public final RunApi this$0;

    public StateContinuation2(RunApi runApi, ContinuationImpl completion) {
        super(completion);
        this.this$0 = runApi;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchClub(null, this);
    }
}
