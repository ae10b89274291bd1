/*
 * Continuation object holding two RouteRepository references, a Context and three untyped values
 * in its L$ fields. When resumed, it stores the result, sets the top bit of label and calls
 * RouteRepository.shareActivity(null, null, null, this).
 */
package app.ui;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl
{
    public RouteRepository L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public RouteRepository L$4;
    public Context L$5;
    public Object result;
    public int label;
    
    public final RouteRepository this$0;
    
    public SyncContinuation(final RouteRepository this$0, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = this$0;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.shareActivity((Context)null, (String)null, (String)null, this);
    }
}
