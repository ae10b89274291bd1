// Stand-in for Mapbox Maps' gestures plugin (com.mapbox.maps.plugin.gestures): the gesture
// settings, kept and read back; the stand-in view handles no touches.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

interface GesturesPlugin {
    fun getSettings(): GesturesSettings
    fun updateSettings(block: GesturesSettings.Builder.() -> Unit)
}

class GesturesPluginImpl internal constructor() : GesturesPlugin {
    private var settings = GesturesSettings.Builder().build()

    override fun getSettings(): GesturesSettings = settings

    override fun updateSettings(block: GesturesSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }
}
