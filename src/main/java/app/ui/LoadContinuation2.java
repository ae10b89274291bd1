/*
 * Holds the result and a label for a suspended call to TapRepository.tapsEnabled. On resume it
 * stores the result, sets the label's sign bit and calls tapsEnabled again with itself.
 */
package app.ui;

public final class LoadContinuation2 extends a6.c_2 {
    public int label;
    public final TapRepository owner;
    public Object result;

    public LoadContinuation2(TapRepository tapRepository, a6.c_2 continuation) {
        super(continuation);
        this.owner = tapRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.tapsEnabled(this);
    }
}
