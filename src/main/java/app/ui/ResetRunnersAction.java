/*
 * Clears the name and selection states and turns the loading flag off. It then asks
 * RideScreenKt.fitCameraToRoute to frame the map using the runners, tab, entries, refresh
 * callback, map view, map state and enabled flag captured at construction. The three writes come
 * before the camera call, so anything fitCameraToRoute reads from those states has already been
 * reset.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import app.navigation.Destination;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class ResetRunnersAction implements Function0<Unit> {
    /**
     * nameState and selectedState are set to null on every invoke, so any code that reads them
     * must accept null.
     */
    public final MutableState nameState, selectedState, loadingState;
    public final List runners;
    public final Destination tab;
    public final ArrayList entries;
    public final Function0 onRefresh;
    public final com.mapbox.maps.MapView mapView;
    public final SnapshotStateMap mapState;
    public final boolean enabled;

    public ResetRunnersAction(MutableState nameState, MutableState selectedState, MutableState loadingState, List runners, Destination tab, ArrayList entries, Function0 onRefresh, com.mapbox.maps.MapView mapView, SnapshotStateMap mapState, boolean enabled) {
        this.nameState = nameState; this.selectedState = selectedState; this.loadingState = loadingState;
        this.runners = runners; this.tab = tab; this.entries = entries;
        this.onRefresh = onRefresh; this.mapView = mapView; this.mapState = mapState; this.enabled = enabled;
    }

    @Override
    public final Unit invoke() {
        ArrayList routeColors = RideScreenKt.routeColors;
        nameState.setValue(null);
        selectedState.setValue(null);
        // Boolean.FALSE is written rather than null, so a reader that unboxes loadingState gets
        // false instead of an exception.
        loadingState.setValue(Boolean.FALSE);
        List runners = this.runners;
        Destination tab = this.tab;
        ArrayList entries = this.entries;
        SnapshotStateMap mapState = this.mapState;
        boolean enabled = this.enabled;
        // invoke returns only after fitCameraToRoute returns, and its only result is Unit.
        RideScreenKt.fitCameraToRoute(runners, tab, entries, onRefresh, mapView, mapState, enabled);
        return Unit.INSTANCE;
    }
}
