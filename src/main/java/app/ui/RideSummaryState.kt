package app.ui

import androidx.compose.ui.graphics.Color

/** The flyover's effort colours as RouteStyleLoader names them. */
object RideSummary {
    /** The colour of each effort key along a route: [start] of RideSummary.kt. */
    val speedColors: Map<String, Color> get() = start
}
