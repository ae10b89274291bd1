/*
 * Suspend block that reports one screen view to Analytics for a run, building the path from the
 * route string and the title from the RunPlan name.
 */
package app.ui;

import app.analytics.Analytics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunRouteAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String route;
    public final RunPlan info;

    public RunRouteAction(String str, RunPlan navigationRunPlan, Continuation continuation) {
        super(2, continuation);
        this.route = str;
        this.info = navigationRunPlan;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RunRouteAction(this.route, this.info, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a fresh instance on each call and runs its body at once. The result of
        // invokeSuspend is dropped and Unit is returned.
        RunRouteAction runRouteAction = (RunRouteAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        runRouteAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if obj carries a failed Result, so no event is tracked in that
        // case.
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope scope = Analytics.scope;
        // For route "abc" and a plan named "Park", this tracks path "/r/abc" with title "Run ·
        // Park". A null name makes concat throw NullPointerException.
        Analytics.trackScreen("/r/" + this.route, "Run · ".concat(this.info.getName()));
        return Unit.INSTANCE;
    }
}
