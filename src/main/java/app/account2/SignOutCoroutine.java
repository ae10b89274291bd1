/*
 * Coroutine body that asks AuthManager to refresh its provider state, then completes with Unit
 * without suspending.
 */
package app.account2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.account.AuthManager;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SignOutCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public SignOutCoroutine(int i, Continuation completion) {
		super(i, completion);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// The incoming value is ignored and a new instance with arity 2 is returned, so each
		// launch runs a fresh body.
		return new SignOutCoroutine(2, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		return ((SignOutCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Object object = CoroutineSingletons.COROUTINE_SUSPENDED;

		kotlin.ResultKt.throwOnFailure($result);

		// The call runs on whatever dispatcher launched this coroutine, since no context switch
		// happens here.
		AuthManager.INSTANCE.refreshProviderState();

		return Unit.INSTANCE;
	}
}
