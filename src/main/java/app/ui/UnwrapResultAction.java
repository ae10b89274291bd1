/*
 * Suspend block that maps a Profile to its loaded field. create stores the incoming object in
 * result, and invokeSuspend casts it back to Profile.
 */
package app.ui;

import app.account.Profile;

public final class UnwrapResultAction extends a6.i_2 implements h6.e {
    public Object result;

    public UnwrapResultAction(int i, Y5.e continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.e create(Object obj, Y5.e continuation) {
        UnwrapResultAction unwrapResultAction = new UnwrapResultAction(2, continuation);
        unwrapResultAction.result = obj;
        return unwrapResultAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke returns what invokeSuspend returns, so the caller receives the Profile's loaded
        // value. A first argument that is not a Profile throws ClassCastException.
        return ((UnwrapResultAction) create((Profile) obj, (Y5.e) obj2)).invokeSuspend(U5.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        b4.b_2.X(obj);
        return ((Profile) this.result).loaded;
    }
}
