/*
 * Disposal callback that calls onDestroy on the stored MapView when its effect is disposed. Every
 * kind value leads to the same call, so kind does not change behavior.
 */
package app.ui;

import com.mapbox.maps.MapView;
import androidx.compose.runtime.DisposableEffectResult;

public final class MapViewDestroyer implements DisposableEffectResult {
    public final int kind;
    public final MapView mapView;

    public MapViewDestroyer(MapView mapView, int p2) {
        this.kind = p2;
        this.mapView = mapView;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                this.mapView.onDestroy();
                break;
            case 1:
                this.mapView.onDestroy();
                break;
            default:
                this.mapView.onDestroy();
                break;
        }
    }
}
