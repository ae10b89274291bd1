package app.account2;

import U5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import a6.SuspendLambda;
import app.account.AuthManager;
import h6.Function2;
import s6.CoroutineScope;

public final class SignOutCoroutine extends SuspendLambda implements Function2 {
	public SignOutCoroutine(int i, Continuation completion) {
		super(i, completion);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// The passed value is ignored; every call returns a new instance.
		return new SignOutCoroutine(2, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		return ((SignOutCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Object object = CoroutineSingletons.COROUTINE_SUSPENDED;

		b4.b_2.X($result);

		// Completes without suspending, refreshing provider state once per run.
		AuthManager.refreshProviderState();

		return Unit.INSTANCE;
	}
}
