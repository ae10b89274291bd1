/*
 * Carries the suspended state of RaceRepository.refreshRaces: each resume saves the incoming value
 * in result, sets label's sign bit and calls refreshRaces again with this object.
 */
package app.ui;

public final class ClubContinuation extends a6.ContinuationImpl {
    public Object result;
    public int label;
    public final RaceRepository outer;
    public ClubContinuation(RaceRepository outer, a6.ContinuationImpl completion) { super(completion); this.outer = outer; }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return outer.refreshRaces(this);
    }
}
