/*
 * Coroutine body that records a screen view for a club route, using the path "/c/" followed by the
 * stored slug and the screen name "Club". It never suspends, so one invokeSuspend call does all
 * its work.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import app.analytics.Analytics;
import kotlinx.coroutines.CoroutineScope;

public final class ClubRouteJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String slug;

    public ClubRouteJob(String str, Continuation continuation) {
        super(2, continuation);
        this.slug = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the slug into a fresh instance bound to the given continuation; invoke then runs
        // that copy.
        return new ClubRouteJob(this.slug, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClubRouteJob clubRouteJob = (ClubRouteJob) create((CoroutineScope) obj, (Continuation) obj2);
        clubRouteJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried in the resume value before anything is tracked.
        ResultKt.throwOnFailure(obj);
        CoroutineScope analyticsScope = Analytics.scope;
        // For slug "runners" the tracked path is "/c/runners".
        Analytics.trackScreen("/c/".concat(this.slug), "Club");
        return Unit.INSTANCE;
    }
}
