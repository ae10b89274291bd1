/*
 * Keeps the suspended state of RunApi.claimDeviceFollows. On resumption, invokeSuspend records the
 * result, sets the top bit of label (the flag Kotlin suspend methods check to tell a resumed call
 * from a fresh one) and calls claimDeviceFollows again with this object.
 */
package app.ui;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContextContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final RunApi this$0;

    public ContextContinuation(RunApi runApi, ContinuationImpl completion) {
        super(completion);
        this.this$0 = runApi;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.claimDeviceFollows(null, this);
    }
}
