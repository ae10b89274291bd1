/*
 * Continuation object with a Context and three strings in its L$ fields. When resumed, it stores
 * the result, sets the top bit of label and calls RouteRepository.shareLiveTracking(null, this).
 */
package app.ui;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileLoadContinuation extends ContinuationImpl
{
    public Context L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public Object result;
    public int label;
    
    public final RouteRepository this$0;
    
    public ProfileLoadContinuation(final RouteRepository this$0, final ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = this$0;
    }
    
    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.shareLiveTracking(null, this);
    }
}
