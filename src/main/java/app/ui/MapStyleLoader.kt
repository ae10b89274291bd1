/*
 * Prepares a map view by hiding its scale bar and compass, turning off fling scrolling, then
 * loading the satellite streets style, with errors reported through mapError. The companion adds
 * an empty GeoJSON source to a style.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import kotlinx.coroutines.CoroutineScope

internal class MapStyleLoader(private val map: MapView, private val mapError: MutableState<String?>) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each !! here throws if that plugin is not installed on this view.
        map.getPlugin<ScaleBarPlugin>("MAPBOX_SCALEBAR_PLUGIN_ID")!!.enabled = false
        map.getPlugin<CompassPlugin>("MAPBOX_COMPASS_PLUGIN_ID")!!.enabled = false
        map.getPlugin<GesturesPlugin>("MAPBOX_GESTURES_PLUGIN_ID")!!
            .updateSettings { scrollDecelerationEnabled = false }
        map.mapboxMap.loadStyle(
            "mapbox://styles/mapbox/satellite-streets-v12",
            StyleCallback(mapError, 0),
        )
    }

    companion object {
        /** Adds an empty GeoJSON source under [id]. */
        @JvmStatic
        fun addEmptySource(style: Style, id: String) {
            // The !! throws if the JSON fails to parse.
            style.addStyleSource(id, Value.fromJson("""{"type":"geojson","data":{"type":"FeatureCollection","features":[]}}""").value!!)
        }
    }
}
