/*
 * A suspend lambda that records a screen view for "/welcome" titled "Welcome" through
 * Analytics.trackScreen and then finishes with Unit without suspending.
 */
package app.ui;

import app.analytics.Analytics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WelcomeNavigation extends SuspendLambda implements Function2<Object, Object, Object> {

    public WelcomeNavigation(int i, Continuation completion) {
        super(i, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // create ignores value and builds a fresh instance, passing 2 to the superclass, so each
        // invoke runs on its own object.
        return new WelcomeNavigation(2, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object arg) {
        WelcomeNavigation welcomeNavigation = (WelcomeNavigation) create((CoroutineScope) receiver, (Continuation) arg);
        Unit unit = Unit.INSTANCE;
        // The body runs at once with Unit as its input, and invoke returns Unit itself rather than
        // what invokeSuspend returns.
        welcomeNavigation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // Tracking happens only after throwOnFailure has received the incoming result.
        Analytics.trackScreen("/welcome", "Welcome");
        return Unit.INSTANCE;
    }
}
