package app.ui;

import app.analytics.Analytics;

public final class SignInRouteAction extends a6.i_2 implements h6.e {
    public SignInRouteAction() {
        super(2, null);
    }

    @Override
    public final Y5.e create(Object obj, Y5.e continuation) {
        return new SignInRouteAction(2, continuation);
    }

    /**
     * Runs the body at once on a fresh copy and returns unit, whatever invokeSuspend returns.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        SignInRouteAction signInRouteAction = (SignInRouteAction) create((s6.B_2) obj, (Y5.e) obj2);
        U5.r_2 unit = U5.r_2.a;
        signInRouteAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        b4.b_2.X(obj);
        Analytics.trackScreen("/signin", "Sign in");
        return U5.r_2.a;
    }

    public SignInRouteAction(int i, Y5.e continuation) {
        super(i, continuation);
    }
}
