/*
 * Carries ClubApi.fetchGoingCount's suspended state: each resume saves the incoming value in
 * result, sets label's sign bit and re-enters fetchGoingCount with five nulls and this object.
 */
package app.ui;

public final class RefreshContinuation extends a6.ContinuationImpl {
    public Object result;
    public int label;
    public final ClubApi outer;
    public RefreshContinuation(ClubApi outer, a6.ContinuationImpl completion) { super(completion); this.outer = outer; }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return outer.fetchGoingCount(null, null, null, null, null, this);
    }
}
