/*
 * Carries the suspended state of RouteRepository.fetchClubMembers: each resume saves the incoming
 * value in result, sets label's sign bit and re-enters fetchClubMembers with null and this object.
 */
package app.ui;

public final class StopTrackingContinuation extends a6.ContinuationImpl {
    public Object result;
    public int label;
    public final RouteRepository outer;
    public StopTrackingContinuation(RouteRepository outer, a6.ContinuationImpl completion) { super(completion); this.outer = outer; }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return outer.fetchClubMembers(null, this);
    }
}
