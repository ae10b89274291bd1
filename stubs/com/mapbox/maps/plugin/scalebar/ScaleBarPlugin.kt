// Stand-in for Mapbox Maps' scale bar plugin (com.mapbox.maps.plugin.scalebar): whether the scale
// bar ornament shows; its view is shown or hidden at once.
package com.mapbox.maps.plugin.scalebar

import android.view.Gravity
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentView
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

interface ScaleBarPlugin {
    var enabled: Boolean
    fun getSettings(): ScaleBarSettings
    fun updateSettings(block: ScaleBarSettings.Builder.() -> Unit)
}

class ScaleBarPluginImpl internal constructor(mapView: MapView) : ScaleBarPlugin {
    private val ornament = OrnamentView(mapView, Gravity.TOP or Gravity.START)
    private val margin = 4 * mapView.resources.displayMetrics.density
    private var settings = ScaleBarSettings(true)

    override var enabled: Boolean
        get() = settings.enabled
        set(value) = updateSettings { enabled = value }

    override fun getSettings(): ScaleBarSettings = settings

    override fun updateSettings(block: ScaleBarSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
        // Gravity and margins are fixed here, unlike Mapbox, whose scale bar settings also carry
        // position and margins.
        ornament.apply(settings.enabled, Gravity.TOP or Gravity.START, margin, margin, margin, margin)
    }
}
