/*
 * Prepares a Mapbox map and its host view. configureStyle hides most symbol layers and adds
 * raster-DEM terrain, an atmosphere, an empty GeoJSON "route" source and two line layers that draw
 * from it. It adds each source before the terrain or layers that name it. The other helpers build
 * a MapView, place the logo and attribution under a header, and hold the screen awake while
 * composed.
 */
package app.map

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.logo.logo

object MapStyleHelper {

    fun configureStyle(style: Style) {
        // Only symbol layers whose id lacks "settlement" are hidden, so settlement labels and all
        // non-symbol layers stay visible.
        val layers = style.styleLayers
            .filter { layer ->
                layer.type == "symbol" && !layer.id.contains("settlement")
            }
        for (layer in layers) {
            style.setStyleLayerProperty(layer.id, "visibility", Value("none"))
        }

        // fromJson returns a result whose value is null when parsing fails, so !! turns a
        // malformed literal into an exception.
        val demOptions = Value.fromJson(
            """{"type":"raster-dem","url":"mapbox://mapbox.mapbox-terrain-dem-v1","tileSize":512,"maxzoom":14}"""
        ).value!!
        // Added before setStyleTerrain because the terrain options below refer to this source by
        // its id "dem".
        style.addStyleSource("dem", demOptions)

        val terrainOptions = Value.fromJson(
            """{"source":"dem","exaggeration":1.2}"""
        ).value!!
        style.setStyleTerrain(terrainOptions)

        val atmosphereOptions = Value.fromJson(
            """{"color":"#D5E3F1","high-color":"#79A9DB","horizon-blend":0.12,"space-color":"#79A9DB","star-intensity":0}"""
        ).value!!
        style.setStyleAtmosphere(atmosphereOptions)

        val routeSourceOptions = Value.fromJson(
            """{"type":"geojson","data":{"type":"FeatureCollection","features":[]}}"""
        ).value!!
        // Starts as an empty FeatureCollection, so both route layers draw nothing until this
        // source's data is replaced.
        style.addStyleSource("route", routeSourceOptions)

        // Line width expression that grows with the zoom level.
        val zoomInterpolator = { low: Double, high: Double ->
            """["interpolate",["linear"],["zoom"],10,$low,16,$high]"""
        }
        // zoomInterpolator(6.0, 18.0) widens the glow linearly from 6 at zoom 10 to 18 at zoom 16,
        // and interpolate clamps outside that range.
        val glowOptions = Value.fromJson(
            """{"id":"route-glow","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":"#000","line-width":${zoomInterpolator(6.0, 18.0)},"line-blur":8,"line-opacity":0.4}}"""
        ).value!!
        // A null position appends the layer on top, so route-case, added next, draws above the
        // blurred glow.
        style.addStyleLayer(glowOptions, null)

        val caseOptions = Value.fromJson(
            """{"id":"route-case","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":"#06121f","line-width":${zoomInterpolator(4.5, 11.0)}}}"""
        ).value!!
        style.addStyleLayer(caseOptions, null)
    }

    fun createMapView(context: Context): MapView {
        // With textureView false the map renders into a SurfaceView instead of a TextureView.
        val options = MapInitOptions(context, textureView = false)
        return MapView(context, options)
    }

    /**
     * Margins are pixels scaled by density; e.g. headerHeight 100 at density 2 gives logo bottom
     * 112 and left 32, attribution bottom 108 and left 208.
     */
    fun updateMapInsets(mapView: MapView, headerHeight: Int) {
        val density = mapView.resources.displayMetrics.density
        val extraPadding = 6 * density
        val desiredTopMargin = headerHeight.toFloat() + extraPadding

        // The early return checks only the logo's marginBottom and position; when both match, none
        // of the settings below are touched.
        if (mapView.logo.marginBottom == desiredTopMargin && mapView.logo.position == 8388691) {
            return
        }

        val whiteLogoPlugin = mapView.logo
        // Each property is written only when it differs, so repeated calls with the same header
        // change nothing.
        if (whiteLogoPlugin.position != 8388691) {
            whiteLogoPlugin.position = 8388691
        }
        val whiteLogoPlugin3 = mapView.logo
        if (whiteLogoPlugin3.marginBottom != desiredTopMargin) {
            whiteLogoPlugin3.marginBottom = desiredTopMargin
        }
        val whiteLogoPlugin5 = mapView.logo
        val dpToPx = 16 * density
        if (whiteLogoPlugin5.marginLeft != dpToPx) {
            whiteLogoPlugin5.marginLeft = dpToPx
        }
        val compassGravity = mapView.attribution
        if (compassGravity.position != 8388691) {
            compassGravity.position = 8388691
        }
        val compassTopMargin = mapView.attribution
        // The attribution's bottom margin is 2 dp less than the logo's.
        val compassDesiredTopMargin = desiredTopMargin - (2 * density)
        if (compassTopMargin.marginBottom != compassDesiredTopMargin) {
            compassTopMargin.marginBottom = compassDesiredTopMargin
        }
        val compassLeftMargin = mapView.attribution
        val compassDesiredLeftMargin = 104 * density
        if (compassLeftMargin.marginLeft != compassDesiredLeftMargin) {
            compassLeftMargin.marginLeft = compassDesiredLeftMargin
        }
    }

    @Composable
    fun MapEffect() {
        val view = LocalView.current
        // Keyed on Unit, the effect runs once when the composable enters composition, and
        // onDispose clears the flag when it leaves.
        DisposableEffect(Unit) {
            // Keeps the screen on while this composable is shown.
            view.keepScreenOn = true
            onDispose {
                view.keepScreenOn = false
            }
        }
    }
}
