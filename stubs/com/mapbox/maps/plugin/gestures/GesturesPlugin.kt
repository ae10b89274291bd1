// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// GesturesPlugin: the MapView's gesture settings, changed through a builder.
package com.mapbox.maps.plugin.gestures

import com.mapbox.maps.plugin.MapPlugin
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

interface GesturesPlugin : MapPlugin {
    fun updateSettings(block: GesturesSettings.Builder.() -> Unit)
}
