/*
 * Continuation state for a suspend call to RouteRepository.importRoute, with slots for a Context,
 * a JsonRequest and the resumed result. invokeSuspend records the result, sets the sign bit of
 * label, and calls importRoute again with two nulls and this object. Any JSONException from
 * importRoute propagates out.
 */
package app.ui;

import android.content.Context;

import org.json.JSONException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonFetchContinuation extends ContinuationImpl {
    public Context appContext;
    public JsonRequest request;
    public Object result;
    public int label;
    public final RouteRepository repository;

    public JsonFetchContinuation(RouteRepository routeRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = routeRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws JSONException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.importRoute(null, null, this);
    }
}
