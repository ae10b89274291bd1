/*
 * Coroutine body that frames the map camera once the map is ready and no URL is set. If listFlow
 * holds a list, the camera is fitted to the riders in it; otherwise it is fitted to the stored
 * routes. The other captured values go unchanged to whichever RideScreenKt call is chosen. create
 * copies every one of them into the new instance, so a restarted body sees the same map, callback
 * and config.
 */
package app.ui;

import com.mapbox.maps.MapView;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import app.navigation.Destination;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class MapLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList items;
    public final MapView mapView;
    public final Function0 callback;
    public final SnapshotStateMap config;
    public final boolean flag;
    public final List routes;
    public final Destination metrics;
    /**
     * Read as a Boolean in invokeSuspend, so its value is unboxed there; a null value would throw
     * at that point.
     */
    public final MutableState readyFlow;
    public final MutableState urlFlow;
    public final MutableState listFlow;

    public MapLoadJob(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, ArrayList arrayList, MapView mapView, Function0 msg, SnapshotStateMap config, boolean flag, List routeList, Destination textUnits, Continuation continuation) {
        super(2, continuation);
        this.readyFlow = mutableState;
        this.urlFlow = mutableState2;
        this.listFlow = mutableState3;
        this.items = arrayList;
        this.mapView = mapView;
        this.callback = msg;
        this.config = config;
        this.flag = flag;
        this.routes = routeList;
        this.metrics = textUnits;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arguments follow the constructor order: the three states first, then the captured
        // values, then the continuation.
        return new MapLoadJob(this.readyFlow, this.urlFlow, this.listFlow, this.items, this.mapView, this.callback, this.config, this.flag, this.routes, this.metrics, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MapLoadJob mapLoadJob = (MapLoadJob) create((CoroutineScope) obj, (Continuation) obj2);
        mapLoadJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ArrayList routeColors = RideScreenKt.routeColors;
        // Both conditions must hold; for example, a ready map with a URL set skips framing
        // entirely.
        if (((Boolean) this.readyFlow.getValue()).booleanValue() && ((String) this.urlFlow.getValue()) == null) {
            // The riders list is read at each run, so a list that is present at run time selects
            // fitToRiders.
            List list = (List) this.listFlow.getValue();
            if (list != null) {
                RideScreenKt.fitToRiders(this.items, this.mapView, this.callback, this.config, this.flag, list);
            } else {
                // Used when no riders list exists; its argument order differs from fitToRiders,
                // with routes and metrics first.
                RideScreenKt.fitCameraToRoute(this.routes, this.metrics, this.items, this.callback, this.mapView, this.config, this.flag);
            }
        }
        return Unit.INSTANCE;
    }
}
