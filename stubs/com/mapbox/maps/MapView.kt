// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// MapView: a plain FrameLayout that keeps its plugins by id.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout
import com.mapbox.maps.plugin.MapPlugin

open class MapView(context: Context) : FrameLayout(context) {
    private val plugins = HashMap<String, MapPlugin>()

    /** The plugin registered under [id], or null when there is none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPlugin(id: String): T? = plugins[id] as T?
}
