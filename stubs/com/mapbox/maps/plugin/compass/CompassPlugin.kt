// Stand-in for Mapbox Maps' compass plugin (com.mapbox.maps.plugin.compass): whether the compass
// ornament shows; its view is shown or hidden at once.
package com.mapbox.maps.plugin.compass

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentView

interface CompassPlugin {
    var enabled: Boolean
}

class CompassViewPlugin internal constructor(mapView: MapView) : CompassPlugin {
    private val ornament = OrnamentView(mapView, Gravity.TOP or Gravity.END)
    private val margin = 4 * mapView.resources.displayMetrics.density

    override var enabled = true
        set(value) {
            field = value
            ornament.apply(value, Gravity.TOP or Gravity.END, margin, margin, margin, margin)
        }

    init {
        enabled = true
    }
}
