/*
 * Keeps the suspended state of RunCatalog.load. invokeSuspend stores the result, sets label's top
 * bit to mark a resumed call, and re-enters load with this object.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagerContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RunCatalog this$0;

    public PagerContinuation(RunCatalog runCatalog, ContinuationImpl completion) {
        super(completion);
        this.this$0 = runCatalog;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.load(null, this);
    }
}
