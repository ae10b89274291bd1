// Stand-in for Mapbox Maps' GesturesSettings (com.mapbox.maps.plugin.gestures.generated): which
// gestures the map takes, with a builder.
package com.mapbox.maps.plugin.gestures.generated

/**
 * Keeps only eight gesture flags, each true by default; the Mapbox settings also hold others, such
 * as rotate deceleration and the focal point.
 */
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
