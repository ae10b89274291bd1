/*
 * Continuation object for RunRepository.fetchTitle: on resume it stores the result, sets the sign
 * bit of flag and calls fetchTitle again with itself.
 */
package app.ui;

public final class FetchContinuation extends a6.c_2 {
    public Object value;
    public int flag;
    public final RunRepository repository;

    public FetchContinuation(RunRepository repository2, a6.c_2 continuation) {
        super(continuation);
        this.repository = repository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.flag |= 0x80000000;
        return this.repository.fetchTitle(this);
    }
}
