/*
 * Coroutine body that seeds the shared MapDefaults.loadingFlow, but only when no callback was
 * supplied. The value offered is whether either state holds something: a non-null String in
 * prefFlow or a non-null List in sizeFlow. compareAndSet writes only while the flow holds null, so
 * a value already present, such as the initial FALSE set in MapDefaults, is left in place.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class FlagUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 callback;
    public final MutableState prefFlow;
    public final MutableState sizeFlow;

    public FlagUpdateJob(Function0 callback, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.prefFlow = mutableState;
        this.sizeFlow = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlagUpdateJob(this.callback, this.prefFlow, this.sizeFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FlagUpdateJob flagUpdateJob = (FlagUpdateJob) create((CoroutineScope) obj, (Continuation) obj2);
        flagUpdateJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // A non-null callback skips the update entirely.
        if (this.callback == null) {
            MutableStateFlow loadingFlow = MapDefaults.loadingFlow;
            ArrayList routeColors = RideScreenKt.routeColors;
            // Only nullness is checked, not emptiness; for example, prefFlow null and sizeFlow
            // holding an empty list gives true.
            Boolean hasContent = ((String) this.prefFlow.getValue()) != null || ((List) this.sizeFlow.getValue()) != null;
            loadingFlow.compareAndSet(null, hasContent);
        }
        return Unit.INSTANCE;
    }
}
