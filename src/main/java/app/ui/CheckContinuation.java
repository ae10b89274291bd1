/*
 * Continuation state for a suspend call to RouteRepository.setFollowBlock. invokeSuspend stores
 * the resumed result, sets the sign bit of label, and re-enters setFollowBlock with null, false
 * and this object.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckContinuation extends ContinuationImpl {
    public boolean isInitialized;
    public Object result;
    public int label;
    public final RouteRepository repository;

    public CheckContinuation(RouteRepository routeRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = routeRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.setFollowBlock(null, false, this);
    }
}
