/*
 * Maps a Profile to its loaded field. invoke builds a new instance holding the profile through
 * create, then runs invokeSuspend on that new instance.
 */
package app.ui;

import app.account.Profile;

public final class StateValueCollector extends a6.i_2 implements h6.e {
    public Object value;

    public StateValueCollector(int i, Y5.e continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.e create(Object input, Y5.e continuation) {
        // Creating a fresh instance per input leaves the receiver's own value untouched, so one
        // collector can be invoked for many profiles.
        StateValueCollector stateValueCollector = new StateValueCollector(2, continuation);
        stateValueCollector.value = input;
        return stateValueCollector;
    }

    @Override
    public final Object invoke(Object profile, Object continuation) {
        return ((StateValueCollector) create((Profile) profile, (Y5.e) continuation)).invokeSuspend(U5.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        b4.b_2.X(result);
        return ((Profile) this.value).loaded;
    }
}
