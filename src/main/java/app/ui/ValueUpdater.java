package app.ui;

public final class ValueUpdater implements h6.e {
    public final N.d0_2 state;
    public final N.i0_2 counter;

    public ValueUpdater(N.d0_2 mutableState, N.i0_2 cameraState) {
        this.state = mutableState;
        this.counter = cameraState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Number number = (Integer) obj2;
        // state is always updated. A null count leaves counter unchanged, and a non-Integer second
        // argument throws at the cast.
        this.state.setValue(Boolean.valueOf(booleanValue));
        if (number != null) {
            this.counter.g(number.intValue());
        }
        return U5.r_2.a;
    }
}
