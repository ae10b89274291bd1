/*
 * Holds the suspended state of RouteRepository.fetchMobileLink and re-enters that method when
 * resumed.
 */
package app.ui;

import org.json.JSONException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonSuspendContinuation extends ContinuationImpl {
    public int label;
    public final RouteRepository owner;
    public Object result;

    public JsonSuspendContinuation(RouteRepository owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) throws JSONException {
        // The result is stored and the sign bit of label is set before re-entry, which marks the
        // call as a resumption. A JSONException from fetchMobileLink propagates from here.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchMobileLink(this);
    }
}
