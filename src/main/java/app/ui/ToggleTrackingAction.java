package app.ui;

import android.content.Context;

import com.mapbox.maps.MapView;

import java.util.ArrayList;

/**
 * One action type with three behaviours chosen by kind. The two constructors put different types
 * into the shared fields, so each case casts them back to what its constructor stored.
 */
public final class ToggleTrackingAction implements h6.Function0 {
    public final int kind;
    public final Object owner;
    public final N.d0_2 state;
    public final Object callback, store;
    public final boolean signedIn;
    public final Object mapView;

    /**
     * This constructor always sets kind 2. Here owner is a Function1, callback a scope, store a
     * state and mapView a Context.
     */
    public ToggleTrackingAction(boolean signedIn, h6.Function1 owner, x6.c_2 scope, N.d0_2 state, N.d0_2 store, Context mapView) {
        kind = 2;
        this.signedIn = signedIn;
        this.owner = owner;
        this.callback = scope;
        this.state = state;
        this.store = store;
        this.mapView = mapView;
    }

    public ToggleTrackingAction(LiveRunner owner, N.d0_2 state, h6.Function0 callback, X.w_2 store, boolean signedIn, MapView mapView, int kind) {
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
        N.d0_2 state = this.state;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                ArrayList routeColors = RideScreenKt.routeColors;
                // The state is flipped first and then read back, so flyToRider gets the new value.
                state.setValue(!(Boolean) state.getValue());
                boolean newValue = (Boolean) state.getValue();
                X.w_2 raceMap = (X.w_2) store;
                MapView view = (MapView) mapView;
                LiveRunner runner = (LiveRunner) owner;
                RideScreenKt.flyToRider((h6.Function0) callback, raceMap, this.signedIn, view, runner, newValue);
                return U5.Unit.INSTANCE;
            }
            case 1: {
                // Unlike case 0, this passes the current state to flyToRider without flipping it.
                boolean signedIn = RideScreenKt.asBoolean(state);
                RideScreenKt.flyToRider((h6.Function0) callback, (X.w_2) store, this.signedIn, (MapView) mapView, (LiveRunner) owner, signedIn);
                return U5.Unit.INSTANCE;
            }
            default:
                // A user who is not signed in is sent to "signin", and no state is touched.
                if (!this.signedIn) {
                    ((h6.Function1) owner).invoke("signin");
                } else {
                    ConnectionStatus status = (ConnectionStatus) state.getValue();
                    // A null status counts as not connected and launches the URL-opening coroutine
                    // instead.
                    if (status != null && status.connected) {
                        Boolean trueValue = Boolean.TRUE;
                        ((N.d0_2) store).setValue(trueValue);
                    } else {
                        UrlOpenCoroutine job = new UrlOpenCoroutine((Context) mapView, null);
                        s6.E_2.z((x6.c_2) callback, null, null, job, 3);
                    }
                }
                return U5.Unit.INSTANCE;
        }
    }
}
