package app.ui;

import app.analytics.Analytics;

public final class RunRouteAction extends a6.i_2 implements h6.e {
    public final String route;
    public final RunPlan info;

    public RunRouteAction(String str, RunPlan navigationRunPlan, Y5.e continuation) {
        super(2, continuation);
        this.route = str;
        this.info = navigationRunPlan;
    }

    @Override
    public final Y5.e create(Object obj, Y5.e continuation) {
        return new RunRouteAction(this.route, this.info, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RunRouteAction runRouteAction = (RunRouteAction) create((s6.B_2) obj, (Y5.e) obj2);
        U5.r_2 unit = U5.r_2.a;
        runRouteAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        b4.b_2.X(obj);
        x6.c_2 scope = Analytics.scope;
        // The path is "/r/" plus route and the title is "Run · " plus the plan name. Route "abc"
        // and name "Park" give "/r/abc" and "Run · Park". A null name makes concat throw.
        Analytics.trackScreen("/r/" + this.route, "Run · ".concat(this.info.name));
        return U5.r_2.a;
    }
}
