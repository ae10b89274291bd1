/*
 * Holds the result and a label for a suspended call to RouteRepository.fetchFollowers. On resume
 * it stores the result, sets the label's sign bit and calls fetchFollowers again with itself.
 */
package app.ui;

public final class ResultContinuation extends a6.c_2 {
    public int label;
    public final RouteRepository owner;
    public Object result;

    public ResultContinuation(RouteRepository routeRepository, a6.c_2 continuation) {
        super(continuation);
        this.owner = routeRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchFollowers(this);
    }
}
