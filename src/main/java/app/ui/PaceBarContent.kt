package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.ui.ElevationCanvas as PaceBarDrawer

/**
 * Pace bar content: a full-size canvas drawn by [PaceBarDrawer], which is
 * rebuilt only when its inputs change.
 */
internal class PaceBarContent(
    private val paceLow: Double,
    private val paceHigh: Double,
    private val stateHolder: PathSampler,
    private val theme: RunWeather
) {
    /**
     * Floor 4, ceiling 8, pace 5 gives 1 − (5 − (4 − 0.8)) / 10 = 0.82, so y is 0.82 × height.
     */
    companion object {
        /**
         * Vertical position of a pace on the bar, scaled to the draw height.
         * A NaN pace falls back to the floor.
         */
        fun computeFraction(
            scope: DrawScope,
            paceFloorMinPerKm: Double,
            paceCeilingMinPerKm: Double,
            paceMinPerKm: Double
        ): Float = ((1 - (paceMinPerKm.let { if (it.isNaN()) paceFloorMinPerKm else it } -
                (paceFloorMinPerKm - 0.1 * paceCeilingMinPerKm)) /
                (paceCeilingMinPerKm * 1.25)) * scope.size.height).toFloat()
    }

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // The drawer is rebuilt only when one of these inputs changes. PaceBarDrawer takes
        // paceHigh before paceLow.
        val drawer = remember(
            stateHolder, paceLow, theme, paceHigh
        ) {
            PaceBarDrawer(
                paceHigh, paceLow, stateHolder, theme
            )
        }
        // The drawer is itself the draw callback, so every redraw runs it over the full box.
        Canvas(
            Modifier.fillMaxSize(),
            onDraw = drawer,
        )
    }
}
