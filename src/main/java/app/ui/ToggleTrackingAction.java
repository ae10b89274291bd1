/*
 * Handles three map and tracking taps, chosen by kind, over loosely typed fields whose meaning
 * depends on which constructor ran. Kinds 0 and 1 expect the second constructor's types and call
 * RideScreenKt.flyToRider with the callback, race map, signedIn flag, map view and runner. Kind 0
 * first inverts the Boolean state and passes the new value, while kind 1 passes
 * RideScreenKt.asBoolean(state). Kind 2 sends "signin" to the owner function when signed out, sets
 * store true when the state holds a connected ConnectionStatus, and otherwise launches a
 * UrlOpenCoroutine with the Context.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import com.mapbox.maps.MapView;

import java.util.ArrayList;

public final class ToggleTrackingAction implements Function0<Object> {
    public final int kind;
    public final Object owner;
    public final MutableState state;
    public final Object callback, store;
    public final boolean signedIn;
    public final Object mapView;

    /**
     * This constructor always sets kind to 2 and stores the scope in callback and the Context in
     * mapView, so only the default branch reads the fields with these types.
     */
    public ToggleTrackingAction(boolean signedIn, Function1 owner, CoroutineScope scope, MutableState state, MutableState store, Context mapView) {
        kind = 2;
        this.signedIn = signedIn;
        this.owner = owner;
        this.callback = scope;
        this.state = state;
        this.store = store;
        this.mapView = mapView;
    }

    public ToggleTrackingAction(LiveRunner owner, MutableState state, Function0 callback, SnapshotStateMap store, boolean signedIn, MapView mapView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
        this.callback = callback;
        this.store = store;
        this.signedIn = signedIn;
        this.mapView = mapView;
    }

    @Override
    public final Object invoke() {
        Object callback = this.callback, mapView = this.mapView, store = this.store;
        MutableState state = this.state;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                ArrayList routeColors = RideScreenKt.routeColors;
                // A null state value throws when unboxed. A true value becomes false, and the
                // re-read value, false, is what flyToRider receives.
                state.setValue(!(Boolean) state.getValue());
                boolean newValue = (Boolean) state.getValue();
                SnapshotStateMap raceMap = (SnapshotStateMap) store;
                MapView view = (MapView) mapView;
                LiveRunner runner = (LiveRunner) owner;
                RideScreenKt.flyToRider((Function0) callback, raceMap, this.signedIn, view, runner, newValue);
                return Unit.INSTANCE;
            }
            case 1: {
                boolean signedIn = RideScreenKt.asBoolean(state);
                RideScreenKt.flyToRider((Function0) callback, (SnapshotStateMap) store, this.signedIn, (MapView) mapView, (LiveRunner) owner, signedIn);
                return Unit.INSTANCE;
            }
            default:
                if (!this.signedIn) {
                    ((Function1) owner).invoke("signin");
                } else {
                    // A null state and a ConnectionStatus whose getConnected() is false both fall
                    // through to the coroutine branch.
                    ConnectionStatus status = (ConnectionStatus) state.getValue();
                    if (status != null && status.getConnected()) {
                        Boolean trueValue = Boolean.TRUE;
                        ((MutableState) store).setValue(trueValue);
                    } else {
                        UrlOpenCoroutine job = new UrlOpenCoroutine((Context) mapView);
                        BuildersKt.launch((CoroutineScope) callback, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
