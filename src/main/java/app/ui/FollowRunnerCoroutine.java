/*
 * A coroutine body that records a screen view for following one runner. It passes "/f/" plus
 * runnerId and the title "Follow a runner" to Analytics.trackScreen, then returns Unit. invoke
 * builds a fresh instance through create with the same runnerId and runs it at once; nothing
 * suspends.
 */
package app.ui;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FollowRunnerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String runnerId;

    public FollowRunnerCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.runnerId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FollowRunnerCoroutine(this.runnerId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FollowRunnerCoroutine followRunnerCoroutine = (FollowRunnerCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        followRunnerCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope reportRepository = Analytics.scope;
        // With runnerId "abc" the path sent is "/f/abc"; a null runnerId makes concat throw
        // NullPointerException before anything is tracked.
        Analytics.trackScreen("/f/".concat(this.runnerId), "Follow a runner");
        return Unit.INSTANCE;
    }
}
