/*
 * Continuation state for a suspend call to RouteRepository.loadLibrary. invokeSuspend stores the
 * resumed result, sets the sign bit of label, and calls loadLibrary again with this object.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RouteRepository repository;

    public LoadContinuation(RouteRepository routeRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = routeRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadLibrary(this);
    }
}
