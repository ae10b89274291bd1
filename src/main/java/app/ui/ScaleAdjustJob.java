/*
 * Coroutine body that derives a per-distance time from an entered time and a route distance, then
 * stores it in zoomState. AddRunScreen.parseTimeToSeconds turns the string from prefFlow into
 * seconds, and the distance comes from the NewRoute in sizeFlow. Nothing is written unless enabled
 * is true, both values exist and the distance is above zero.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import app.follow.AddRunScreen;
import kotlin.ranges.RangesKt;

public final class ScaleAdjustJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean enabled;
    public final MutableState prefFlow;
    public final MutableState sizeFlow;
    public final MutableIntState zoomState;

    public ScaleAdjustJob(boolean smooth, MutableState continuationState, MutableState continuation, MutableIntState camera, Continuation continuation2) {
        super(2, continuation2);
        this.enabled = smooth;
        this.prefFlow = continuationState;
        this.sizeFlow = continuation;
        this.zoomState = camera;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ScaleAdjustJob(this.enabled, this.prefFlow, this.sizeFlow, this.zoomState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ScaleAdjustJob scaleAdjustJob = (ScaleAdjustJob) create((CoroutineScope) obj, (Continuation) obj2);
        scaleAdjustJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Integer timeSeconds = AddRunScreen.parseTimeToSeconds((String) this.prefFlow.getValue());
        NewRoute route = (NewRoute) this.sizeFlow.getValue();
        // A missing route gives a null distance, which skips the update.
        Double distance = route != null ? new Double(route.getKm()) : null;
        // The positive-distance check also keeps the division below from dividing by zero.
        if (this.enabled && timeSeconds != null && distance != null && distance.doubleValue() > 0.0d) {
            // time per distance, rounded to a multiple of 5 and kept within 150..1200
            int target = RangesKt.coerceIn((int) (Math.round(timeSeconds.intValue() / distance.doubleValue() / 5.0) * 5), 150, 1200);
            // Example: 1800 s over 5 km gives 360, already a multiple of 5, so 360 is stored; 600
            // s over 10 km gives 60, which is raised to the minimum of 150.
            this.zoomState.setIntValue(target);
        }
        return Unit.INSTANCE;
    }
}
