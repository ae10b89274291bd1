/*
 * Coroutine body that records a screen view for the account path and title with Analytics, then
 * completes with Unit without suspending.
 */
package app.account2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.analytics.Analytics;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OpenAccountScreen extends SuspendLambda implements Function2<Object, Object, Object> {

	public OpenAccountScreen(int i, Continuation completion) {
		super(i, completion);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// The incoming value is ignored and each run gets a new instance with arity 2, so no state
		// carries over between launches.
		return new OpenAccountScreen(2, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		// The casts require a CoroutineScope and a Continuation.
		return ((OpenAccountScreen) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Object object = CoroutineSingletons.COROUTINE_SUSPENDED;

		kotlin.ResultKt.throwOnFailure($result);

		Analytics.INSTANCE.trackScreen("/account", "Account");

		return Unit.INSTANCE;
	}
}
