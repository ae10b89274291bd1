/*
 * Sets up a map view by hiding the scale bar and compass, subscribing a camera-change callback
 * that feeds the zoom state, and then loading a satellite-streets style whose loader reports into
 * the style flag.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

class MapSetupJob(private val mapView: MapView, private val zoomState: MutableIntState, private val styleState: MutableState<Boolean>) {
    fun run() {
        // Both plugins must be installed on the view, otherwise the non-null assertion throws.
        mapView.getPlugin<ScaleBarPlugin>("MAPBOX_SCALEBAR_PLUGIN_ID")!!.enabled = false
        mapView.getPlugin<CompassPlugin>("MAPBOX_COMPASS_PLUGIN_ID")!!.enabled = false
        mapView.mapboxMap.subscribeCameraChanged(CameraIdleCallback(zoomState, 1))
        mapView.mapboxMap.loadStyle("mapbox://styles/mapbox/satellite-streets-v12", RouteStyleLoader(styleState, 1))
    }
}
