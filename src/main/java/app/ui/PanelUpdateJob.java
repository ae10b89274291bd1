/*
 * Coroutine body that moves the map camera to a live runner. It acts only when
 * RideScreenKt.isEnabled reports stateFlow as on and a runner is present. It then reads the flag
 * from flagFlow and passes it, together with the stored callback, config, enabled flag and
 * MapView, to RideScreenKt.flyToRider. create rebuilds the job with the same captured values for
 * each run.
 */
package app.ui;

import com.mapbox.maps.MapView;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class PanelUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * May be null; a null runner skips the camera move.
     */
    public final LiveRunner state;
    public final MutableState stateFlow;
    public final MutableState flagFlow;
    public final Function0 callback;
    public final SnapshotStateMap config;
    public final boolean enabled;
    public final MapView mapView;

    public PanelUpdateJob(LiveRunner liveRunner, MutableState mutableState, MutableState mutableState2, Function0 msg, SnapshotStateMap config, boolean flag, MapView mapView, Continuation continuation) {
        super(2, continuation);
        this.state = liveRunner;
        this.stateFlow = mutableState;
        this.flagFlow = mutableState2;
        this.callback = msg;
        this.config = config;
        this.enabled = flag;
        this.mapView = mapView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PanelUpdateJob(this.state, this.stateFlow, this.flagFlow, this.callback, this.config, this.enabled, this.mapView, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PanelUpdateJob panelUpdateJob = (PanelUpdateJob) create((CoroutineScope) obj, (Continuation) obj2);
        panelUpdateJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The state check runs first, so when stateFlow is off the runner is not checked at all.
        if (RideScreenKt.isEnabled(this.stateFlow) && this.state != null) {
            // Read at run time rather than at construction, so the current flagFlow value is the
            // one used.
            boolean booleanValue = RideScreenKt.readFlag(this.flagFlow);
            RideScreenKt.flyToRider(this.callback, this.config, this.enabled, this.mapView, this.state, booleanValue);
        }
        return Unit.INSTANCE;
    }
}
