/*
 * Continuation object for RunRepository.fetchStatus: on resume it keeps the incoming result and
 * calls fetchStatus again with itself.
 */
package app.ui;

public final class CollectContinuation extends a6.c_2 {
    public RunRepository current;
    public Object value;
    public int flag;
    public final RunRepository owner;

    public CollectContinuation(RunRepository repository, a6.c_2 continuation) {
        super(continuation);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Sets the sign bit of flag before re-entry, and fetchStatus receives null as its first
        // argument here.
        this.flag |= 0x80000000;
        return this.owner.fetchStatus(null, this);
    }
}
