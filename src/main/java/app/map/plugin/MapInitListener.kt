package app.map.plugin

import com.mapbox.maps.Style

/** Told when the map's style has loaded. */
interface MapInitListener {
    fun onStyleLoaded(style: Style)
}
