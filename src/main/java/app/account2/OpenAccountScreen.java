package app.account2;

import U5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import a6.SuspendLambda;
import app.analytics.Analytics;
import h6.Function2;
import s6.CoroutineScope;

public final class OpenAccountScreen extends SuspendLambda implements Function2 {

	public OpenAccountScreen(int i, Continuation completion) {
		super(i, completion);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// The passed value is not kept; each call builds a fresh instance.
		return new OpenAccountScreen(2, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		return ((OpenAccountScreen) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Object object = CoroutineSingletons.COROUTINE_SUSPENDED;

		b4.b_2.X($result);

		// Runs without suspending, so each run records one view of the /account screen titled
		// Account.
		Analytics.trackScreen("/account", "Account");

		return Unit.INSTANCE;
	}
}
