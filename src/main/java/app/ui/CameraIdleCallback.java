package app.ui;

import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;

import java.util.ArrayList;

public final class CameraIdleCallback implements CameraChangedCallback {
    public final int kind;
    public final N.i0_2 counter;

    public CameraIdleCallback(N.i0_2 cameraState, int i) {
        this.kind = i;
        this.counter = cameraState;
    }

    /**
     * Both kinds add one to counter on every camera change, so counter grows by the number of
     * callbacks from whatever value it held.
     */
    @Override
    public final void run(CameraChanged cameraChanged) {
        N.i0_2 cameraState = this.counter;
        switch (this.kind) {
            case 0:
                cameraState.g(cameraState.f() + 1);
                return;
            default:
                ArrayList arrayList = RideScreenKt.routeColors;
                cameraState.g(cameraState.f() + 1);
                return;
        }
    }
}
