/*
 * Carries RaceRepository.updateRun's suspended state, with owner, clubId and map slots beside
 * result and label; each resume saves the incoming value, sets label's sign bit and re-enters
 * updateRun with two nulls and this object.
 */
package app.ui;

import java.util.Map;

public final class LoadRunnersContinuation extends a6.ContinuationImpl {
    public RaceRepository owner;
    public String clubId;
    public Map map;
    public Object result;
    public int label;
    public final RaceRepository outer;
    public LoadRunnersContinuation(RaceRepository outer, a6.ContinuationImpl completion) { super(completion); this.outer = outer; }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return outer.updateRun(null, null, this);
    }
}
