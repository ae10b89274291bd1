/*
 * Continuation object that keeps a SharedCodeState in L$0. When resumed, it stores the result,
 * sets the top bit of label and calls RouteRepository.getSharedCode(this).
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl
{
    public SharedCodeState L$0;
    public Object result;
    public int label;
    
    public final RouteRepository this$0;
    
    public SessionContinuation(final RouteRepository this$0, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = this$0;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getSharedCode(this);
    }
}
