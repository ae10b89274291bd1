package app.account2

import androidx.compose.ui.graphics.Color

/**
 * Each point is [lat, lon] or [lat, lon, ele].
 */
data class MapLine(val points: List<DoubleArray>, val color: Color, val width: Float)
