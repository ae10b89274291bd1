package app.map

import H3.g_2
import S4.G_2

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.Style

object MapStyleHelper {

    fun configureStyle(style: Style) {
        // Hides every symbol layer except those whose id contains "settlement".
        val layers = style.styleLayers
            .filter { layer ->
                layer.type == "symbol" && !layer.id.contains("settlement")
            }
        for (layer in layers) {
            style.setStyleLayerProperty(layer.id, "visibility", Value("none"))
        }

        // The "dem" source must exist before the terrain below names it by id.
        val demOptions = Value.fromJson(
            """{"type":"raster-dem","url":"mapbox://mapbox.mapbox-terrain-dem-v1","tileSize":512,"maxzoom":14}"""
        ).value!!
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
        // Starts with an empty feature collection; both route layers read from this source.
        style.addStyleSource("route", routeSourceOptions)

        // Line width expression that grows with the zoom level.
        val zoomInterpolator = { low: Double, high: Double ->
            """["interpolate",["linear"],["zoom"],10,$low,16,$high]"""
        }
        // A width at zoom 13 is halfway between the bounds: for 6.0 to 18.0 it is 12.0.
        val glowOptions = Value.fromJson(
            """{"id":"route-glow","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":"#000","line-width":${zoomInterpolator(6.0, 18.0)},"line-blur":8,"line-opacity":0.4}}"""
        ).value!!
        // A null position appends on top, so the glow goes first and the case is drawn over it.
        style.addStyleLayer(glowOptions, null)

        val caseOptions = Value.fromJson(
            """{"id":"route-case","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":"#06121f","line-width":${zoomInterpolator(4.5, 11.0)}}}"""
        ).value!!
        style.addStyleLayer(caseOptions, null)
    }

    fun createMapView(context: Context): MapView {
        val options = MapInitOptions(context, textureView = false)
        return MapView(context, options)
    }

    fun updateMapInsets(mapView: MapView, headerHeight: Int) {
        val density = mapView.resources.displayMetrics.density
        // With density 2 and a header of 100, the top margin is 100 + 12 = 112 px.
        val extraPadding = 6 * density
        val desiredTopMargin = headerHeight.toFloat() + extraPadding

        // Returns early when the top margin and gravity already match; each block below rebuilds
        // settings only when its field differs.
        if (g_2.w(mapView).c.f == desiredTopMargin && g_2.w(mapView).c.b == 8388691) {
            return
        }

        val whiteLogoPlugin = g_2.w(mapView)
        if (whiteLogoPlugin.c.b != 8388691) {
            val settings = whiteLogoPlugin.c
            val builder = settings.a()
            builder.b = 8388691
            whiteLogoPlugin.c = builder.a()
            whiteLogoPlugin.a()
        }
        val whiteLogoPlugin3 = g_2.w(mapView)
        val topMargin = whiteLogoPlugin3.c
        if (topMargin.f != desiredTopMargin) {
            val builder = topMargin.a()
            builder.f = desiredTopMargin
            whiteLogoPlugin3.c = builder.a()
            whiteLogoPlugin3.a()
        }
        val whiteLogoPlugin5 = g_2.w(mapView)
        val dpToPx = 16 * density
        val left2 = whiteLogoPlugin5.c
        if (left2.c != dpToPx) {
            val builder = left2.a()
            builder.c = dpToPx
            whiteLogoPlugin5.c = builder.a()
            whiteLogoPlugin5.a()
        }
        val compassGravity = G_2.O(mapView)
        if (compassGravity.e.c != 8388691) {
            val settings = compassGravity.e
            val builder = settings.a()
            builder.c = 8388691
            compassGravity.e = builder.a()
            compassGravity.a()
        }
        val compassTopMargin = G_2.O(mapView)
        // Sits 2 dp above the other top margin: 112 - 4 = 108 px at density 2.
        val compassDesiredTopMargin = desiredTopMargin - (2 * density)
        val topMarginExtra = compassTopMargin.e
        if (topMarginExtra.k != compassDesiredTopMargin) {
            val builder = topMarginExtra.a()
            builder.g = compassDesiredTopMargin
            compassTopMargin.e = builder.a()
            compassTopMargin.a()
        }
        val compassLeftMargin = G_2.O(mapView)
        // At density 2 this is 208 px.
        val compassDesiredLeftMargin = 104 * density
        val leftMarginExtra = compassLeftMargin.e
        if (leftMarginExtra.d != compassDesiredLeftMargin) {
            val builder = leftMarginExtra.a()
            builder.d = compassDesiredLeftMargin
            compassLeftMargin.e = builder.a()
            compassLeftMargin.a()
        }
    }

    @Composable
    fun MapEffect() {
        val view = LocalView.current
        DisposableEffect(Unit) {
            // Keeps the screen on while this composable is shown.
            view.keepScreenOn = true
            // Clears the flag when the composable leaves, so the screen can turn off again.
            onDispose {
                view.keepScreenOn = false
            }
        }
    }
}
