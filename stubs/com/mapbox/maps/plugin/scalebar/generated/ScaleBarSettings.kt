// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// ScaleBarSettings: the scale bar ornament's settings; its Builder starts from the scale bar's
// defaults.
package com.mapbox.maps.plugin.scalebar.generated

class ScaleBarSettings(
    val enabled: Boolean,
    val position: Int,
    val marginLeft: Float,
    val marginTop: Float,
    val marginRight: Float,
    val marginBottom: Float,
    val textColor: Int,
    val primaryColor: Int,
    val secondaryColor: Int,
    val borderWidth: Float,
    val height: Float,
    val textBarMargin: Float,
    val textBorderWidth: Float,
    val textSize: Float,
    val isMetricUnits: Boolean,
    val refreshInterval: Long,
    val showTextBorder: Boolean,
    val ratio: Float,
    val useContinuousRendering: Boolean,
) {
    class Builder {
        var enabled = true
        // Gravity.TOP or Gravity.START
        var position = 8388659
        var marginLeft = 4.0f
        var marginTop = 4.0f
        var marginRight = 4.0f
        var marginBottom = 4.0f
        var textColor = -16777216
        var primaryColor = -16777216
        var secondaryColor = -1
        var borderWidth = 2.0f
        var height = 2.0f
        var textBarMargin = 8.0f
        var textBorderWidth = 2.0f
        var textSize = 8.0f
        var isMetricUnits = true
        var refreshInterval = 15L
        var showTextBorder = true
        var ratio = 0.5f
        var useContinuousRendering = false

        fun build(): ScaleBarSettings = ScaleBarSettings(
            enabled, position, marginLeft, marginTop, marginRight, marginBottom, textColor, primaryColor,
            secondaryColor, borderWidth, height, textBarMargin, textBorderWidth, textSize, isMetricUnits,
            refreshInterval, showTextBorder, ratio, useContinuousRendering,
        )
    }
}
