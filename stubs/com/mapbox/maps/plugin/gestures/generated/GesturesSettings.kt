// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// GesturesSettings: which map gestures are on; its Builder is what GesturesPlugin.updateSettings
// hands to the caller's block.
package com.mapbox.maps.plugin.gestures.generated

class GesturesSettings(
    val rotateEnabled: Boolean,
    val pinchToZoomEnabled: Boolean,
    val scrollEnabled: Boolean,
    val pitchEnabled: Boolean,
    val doubleTapToZoomInEnabled: Boolean,
    val doubleTouchToZoomOutEnabled: Boolean,
    val quickZoomEnabled: Boolean,
) {
    class Builder {
        var rotateEnabled = true
        var pinchToZoomEnabled = true
        var scrollEnabled = true
        var pitchEnabled = true
        var doubleTapToZoomInEnabled = true
        var doubleTouchToZoomOutEnabled = true
        var quickZoomEnabled = true

        fun build(): GesturesSettings = GesturesSettings(
            rotateEnabled, pinchToZoomEnabled, scrollEnabled, pitchEnabled, doubleTapToZoomInEnabled,
            doubleTouchToZoomOutEnabled, quickZoomEnabled,
        )
    }
}
