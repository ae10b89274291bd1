/*
 * Prepares a MapView once: it turns off two plugins, applies gesture settings and places the logo
 * and attribution using pixel margins derived from dp values. It then connects two Compose states:
 * cameraState receives every camera-change event, and styleLoaded is written only after the
 * satellite-streets style finishes loading.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.weather.ui.UiLambda
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin

// Hide the scale bar and compass, set up gestures, and move the logo and attribution to the top-right,
// below the given top padding. Margins are dp values scaled by the density.
class MapViewConfigurer(val mapView: MapView, val basePadding: Int, val density: Float, val cameraState: MutableState<CameraChanged?>, val satellite: Boolean, val styleLoaded: MutableState<Boolean>) {
    fun configure() {
        // The !! throws if the map has no such plugin, which stops configuration partway.
        mapView.getPlugin<ScaleBarPlugin>("MAPBOX_SCALEBAR_PLUGIN_ID")!!.enabled = false
        mapView.getPlugin<CompassPlugin>("MAPBOX_COMPASS_PLUGIN_ID")!!.enabled = false
        val gestures = mapView.getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")!!
        gestures.updateSettings { UiLambda(11)(this) }
        // Gravity.TOP or Gravity.END
        val logoAnchorTR = 8388661
        val logo = mapView.logo
        logo.position = logoAnchorTR
        // Both top margins share this value; with basePadding 24 and density 2.0, (24 + 8) × 2 =
        // 64 px.
        val v8 = (basePadding + 8).toFloat()
        val px8 = v8 * density
        val logo2 = mapView.logo
        logo2.marginTop = px8
        // The logo sits 44 dp from the right edge and the attribution 16 dp, so the logo is inset
        // further.
        val px44 = 44 * density
        val logo3 = mapView.logo
        logo3.marginRight = px44
        val att = mapView.attribution
        att.position = logoAnchorTR
        val attMarginTop = mapView.attribution
        attMarginTop.marginTop = px8
        val attMarginRight = mapView.attribution
        val px16 = 16 * density
        attMarginRight.marginRight = px16
        mapView.mapboxMap.subscribeCameraChanged { event -> cameraState.value = event }

        // Satellite-streets base style.
        mapView.mapboxMap.loadStyle("mapbox://styles/mapbox/satellite-streets-v12") { style ->
            styleLoaded.value = satellite
        }
    }
}
