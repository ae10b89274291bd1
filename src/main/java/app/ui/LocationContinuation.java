/*
 * Carries the suspended state of ClubRunsLoader.loadRuns, with an extra arg slot; each resume
 * saves the incoming value, sets label's sign bit and calls loadRuns again with this object.
 */
package app.ui;

public final class LocationContinuation extends a6.ContinuationImpl {
    public Object arg, result;
    public int label;
    public final ClubRunsLoader outer;
    public LocationContinuation(ClubRunsLoader outer, a6.ContinuationImpl completion) { super(completion); this.outer = outer; }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return outer.loadRuns(this);
    }
}
