// Stand-in for Mapbox Maps' logo plugin (com.mapbox.maps.plugin.logo): the logo ornament's
// visibility, gravity and margins in pixels; each change places its view at once.
package com.mapbox.maps.plugin.logo

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentView

interface LogoPlugin {
    var enabled: Boolean
    var position: Int
    var marginLeft: Float
    var marginTop: Float
    var marginRight: Float
    var marginBottom: Float
}

/**
 * The ornament view is empty, so no logo image is drawn in this stub, unlike Mapbox, which draws
 * its logo there.
 */
class LogoViewPlugin internal constructor(mapView: MapView) : LogoPlugin {
    private val ornament = OrnamentView(mapView, Gravity.BOTTOM or Gravity.START)
    private val density = mapView.resources.displayMetrics.density

    override var enabled = true
        set(value) { field = value; applySettings() }
    override var position = Gravity.BOTTOM or Gravity.START
        set(value) { field = value; applySettings() }
    override var marginLeft = 4 * density
        set(value) { field = value; applySettings() }
    override var marginTop = 4 * density
        set(value) { field = value; applySettings() }
    override var marginRight = 4 * density
        set(value) { field = value; applySettings() }
    override var marginBottom = 4 * density
        set(value) { field = value; applySettings() }

    init {
        applySettings()
    }

    private fun applySettings() {
        ornament.apply(enabled, position, marginLeft, marginTop, marginRight, marginBottom)
    }
}
