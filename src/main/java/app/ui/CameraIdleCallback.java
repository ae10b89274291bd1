/*
 * Counts camera changes: each time this camera-changed callback fires, run adds one to the shared
 * int state, whatever kind was given.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;

import java.util.ArrayList;

public final class CameraIdleCallback implements CameraChangedCallback {
    public final int kind;
    public final MutableIntState counter;

    public CameraIdleCallback(MutableIntState cameraState, int i) {
        this.kind = i;
        this.counter = cameraState;
    }

    @Override
    public final void run(CameraChanged cameraChanged) {
        MutableIntState cameraState = this.counter;
        // Both branches increment the same way, so a counter at 7 becomes 8. The CameraChanged
        // argument is not read.
        switch (this.kind) {
            case 0:
                cameraState.setIntValue(cameraState.getIntValue() + 1);
                return;
            default:
                ArrayList arrayList = RideScreenKt.routeColors;
                cameraState.setIntValue(cameraState.getIntValue() + 1);
                return;
        }
    }
}
