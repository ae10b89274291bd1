// Stand-in for Mapbox Maps' MapView (com.mapbox.maps): a plain FrameLayout that draws no map. It
// holds a MapboxMap (given the view's size), loads the first style of its MapInitOptions, and
// carries the scale bar, compass, gestures, logo and attribution plugins; the logo, attribution,
// compass and scale bar are empty child views that their settings place and show or hide.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout
import com.mapbox.maps.plugin.attribution.AttributionViewPlugin
import com.mapbox.maps.plugin.compass.CompassViewPlugin
import com.mapbox.maps.plugin.gestures.GesturesPluginImpl
import com.mapbox.maps.plugin.logo.LogoViewPlugin
import com.mapbox.maps.plugin.scalebar.ScaleBarPluginImpl

open class MapView @JvmOverloads constructor(
    context: Context,
    mapInitOptions: MapInitOptions = MapInitOptions(context),
) : FrameLayout(context) {

    private val map = MapboxMap()

    private val plugins = HashMap<String, Any>()

    val mapboxMap: MapboxMap
        @JvmName("mapboxMap") get() = map

    fun getMapboxMap(): MapboxMap = map

    init {
        plugins["MAPBOX_SCALEBAR_PLUGIN_ID"] = ScaleBarPluginImpl(this)
        plugins["MAPBOX_COMPASS_PLUGIN_ID"] = CompassViewPlugin(this)
        plugins["MAPBOX_GESTURES_PLUGIN_ID"] = GesturesPluginImpl()
        plugins["MAPBOX_LOGO_PLUGIN_ID"] = LogoViewPlugin(this)
        plugins["MAPBOX_ATTRIBUTION_PLUGIN_ID"] = AttributionViewPlugin(this)
        mapInitOptions.styleUri?.let { map.loadStyle(it) }
    }

    /** The plugin registered under [id], or null when there is none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPlugin(id: String): T? = plugins[id] as T?

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        map.setSize(w, h)
    }

    fun onDestroy() {
        map.onDestroy()
    }
}
