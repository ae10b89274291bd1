/*
 * Suspend block that records a sign-in screen view with Analytics under path "/signin" and title
 * "Sign in", and carries no state.
 */
package app.ui;

import app.analytics.Analytics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SignInRouteAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public SignInRouteAction() {
        // The no-argument constructor passes arity 2 and a null continuation. create uses the
        // two-argument constructor to attach a real one.
        super(2, null);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SignInRouteAction(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance and runs its body right away, returning Unit whatever
        // invokeSuspend returns.
        SignInRouteAction signInRouteAction = (SignInRouteAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        signInRouteAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result in obj is rethrown here, before any tracking happens.
        kotlin.ResultKt.throwOnFailure(obj);
        Analytics.trackScreen("/signin", "Sign in");
        return Unit.INSTANCE;
    }

    public SignInRouteAction(int i, Continuation continuation) {
        super(i, continuation);
    }
}
