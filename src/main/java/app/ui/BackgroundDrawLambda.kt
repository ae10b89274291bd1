package app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws the next-run card's backdrop (UiLambda kind 24 builds its parts once per cache scope): the
 * base gradient, the two corner glows, then each strand as a round-capped stroke of its width.
 */
class BackgroundDrawLambda(
    private val base: Brush,
    private val glowTop: Brush,
    private val glowBottom: Brush,
    private val strands: List<Triple<Path, Brush, Float>>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(base)
        scope.drawRect(glowTop)
        scope.drawRect(glowBottom)
        for ((path, brush, width) in strands) {
            scope.drawPath(path, brush, style = Stroke(width, cap = StrokeCap.Round))
        }
    }
}
