/*
 * Carries the suspended state of LiveTrackingScreensKt.loadRideSummary, with clubId, club, runner
 * and index slots. Each resume saves the incoming value, sets label's sign bit and calls
 * loadRideSummary again with null and this object.
 */
package app.ui;

public final class SaveContinuation extends a6.ContinuationImpl {
    public String clubId;
    public RunPlan club;
    public InRun runner;
    public int index;
    public Object result;
    public int label;
    public SaveContinuation(Y5.Continuation completion) { super(completion); }
    @Override
    public final Object invokeSuspend(Object result) {
        // the sign bit marks a resumed call
        this.result = result; label |= 0x80000000;
        return LiveTrackingScreensKt.loadRideSummary(null, this);
    }
}
