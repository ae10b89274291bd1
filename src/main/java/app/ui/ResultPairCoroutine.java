/*
 * A one-argument coroutine body: when invoked with a Continuation, it builds a fresh instance
 * through create and returns a Pair of the captured text and null without suspending. Unlike the
 * two-argument bodies, its invoke returns what invokeSuspend produces rather than Unit.
 */
package app.ui;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ResultPairCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final String text;

    public ResultPairCoroutine(String str, Continuation continuation) {
        super(1, continuation);
        this.text = str;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new ResultPairCoroutine(this.text, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ResultPairCoroutine) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        return new Pair(this.text, null);
    }
}
