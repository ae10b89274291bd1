package app.account2

import androidx.compose.ui.graphics.Color

/**
 * points is typed Any, so nothing here checks the point type.
 */
data class MapLine(val points: List<Any>, val color: Color, val width: Float)
