package app.ui;

import app.model.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the name query and the selection, turns loading off, then refits the camera to the route.
 */
public final class ResetRunnersAction implements h6.Function0 {
    public final N.d0_2 nameState, selectedState, loadingState;
    public final List runners;
    public final Tab tab;
    public final ArrayList entries;
    public final h6.Function0 onRefresh;
    public final com.mapbox.maps.MapView mapView;
    public final X.w_2 mapState;
    public final boolean enabled;

    public ResetRunnersAction(N.d0_2 nameState, N.d0_2 selectedState, N.d0_2 loadingState, List runners, Tab tab, ArrayList entries, h6.Function0 onRefresh, com.mapbox.maps.MapView mapView, X.w_2 mapState, boolean enabled) {
        this.nameState = nameState; this.selectedState = selectedState; this.loadingState = loadingState;
        this.runners = runners; this.tab = tab; this.entries = entries;
        this.onRefresh = onRefresh; this.mapView = mapView; this.mapState = mapState; this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        ArrayList routeColors = RideScreenKt.routeColors;
        // The resets run before the camera fit. Only the three states change; the other arguments
        // are the values captured at construction.
        nameState.setValue(null);
        selectedState.setValue(null);
        loadingState.setValue(Boolean.FALSE);
        List runners = this.runners;
        Tab tab = this.tab;
        ArrayList entries = this.entries;
        X.w_2 mapState = this.mapState;
        boolean enabled = this.enabled;
        // onRefresh and enabled go to fitCameraToRoute unchanged; this action never calls them
        // itself.
        RideScreenKt.fitCameraToRoute(runners, tab, entries, onRefresh, mapView, mapState, enabled);
        return U5.Unit.INSTANCE;
    }
}
