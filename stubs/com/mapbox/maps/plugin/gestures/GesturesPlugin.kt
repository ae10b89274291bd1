// Stand-in for Mapbox Maps' gestures plugin (com.mapbox.maps.plugin.gestures): the gesture
// settings, kept and read back; the stand-in view handles no touches.
package com.mapbox.maps.plugin.gestures

interface GesturesPlugin {
    fun getSettings(): GesturesSettings
    fun updateSettings(block: GesturesSettings.Builder.() -> Unit)
}

data class GesturesSettings(
    val rotateEnabled: Boolean,
    val pinchToZoomEnabled: Boolean,
    val scrollEnabled: Boolean,
    val pitchEnabled: Boolean,
    val doubleTapToZoomInEnabled: Boolean,
    val doubleTouchToZoomOutEnabled: Boolean,
    val quickZoomEnabled: Boolean,
    val scrollDecelerationEnabled: Boolean,
) {
    fun toBuilder(): Builder = Builder().also {
        it.rotateEnabled = rotateEnabled
        it.pinchToZoomEnabled = pinchToZoomEnabled
        it.scrollEnabled = scrollEnabled
        it.pitchEnabled = pitchEnabled
        it.doubleTapToZoomInEnabled = doubleTapToZoomInEnabled
        it.doubleTouchToZoomOutEnabled = doubleTouchToZoomOutEnabled
        it.quickZoomEnabled = quickZoomEnabled
        it.scrollDecelerationEnabled = scrollDecelerationEnabled
    }

    class Builder {
        var rotateEnabled = true
        var pinchToZoomEnabled = true
        var scrollEnabled = true
        var pitchEnabled = true
        var doubleTapToZoomInEnabled = true
        var doubleTouchToZoomOutEnabled = true
        var quickZoomEnabled = true
        var scrollDecelerationEnabled = true

        fun build(): GesturesSettings = GesturesSettings(
            rotateEnabled, pinchToZoomEnabled, scrollEnabled, pitchEnabled, doubleTapToZoomInEnabled,
            doubleTouchToZoomOutEnabled, quickZoomEnabled, scrollDecelerationEnabled,
        )
    }
}

class GesturesPluginImpl internal constructor() : GesturesPlugin {
    private var settings = GesturesSettings.Builder().build()

    override fun getSettings(): GesturesSettings = settings

    override fun updateSettings(block: GesturesSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }
}
