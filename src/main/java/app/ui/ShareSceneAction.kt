/*
 * Works as one function object whose four untyped slots are cast when it is called, so callers
 * must fill them in the order that kind expects. For drawing, that order is three brushes and then
 * a list of path, brush and width triples. For the toggle, it is a Context, a CoroutineScope, a
 * callback and a ShareOption. A wrong slot type fails only when the callback runs.
 */
package app.ui

import android.content.Context
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.share.applyShareToggle
import kotlinx.coroutines.CoroutineScope

/**
 * One of two callbacks, picked by [kind]: kind 0 draws three brush layers and then
 * every route segment as a rounded stroke; any other kind forwards a switch change.
 */
internal class ShareSceneAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val drawScope = arg as DrawScope
                // Each brush fills the whole area, so later layers paint over earlier ones.
                drawScope.drawRect(first as Brush)
                drawScope.drawRect(second as Brush)
                drawScope.drawRect(third as Brush)
                val segments = fourth as ArrayList<Triple<Path, Brush, Float>>
                for (segment in segments) {
                    // Segments are drawn after the backgrounds at alpha 0.9, with each stroke's
                    // width taken from the triple's third value.
                    drawScope.drawPath(
                        segment.first,
                        segment.second,
                        0.9f,
                        Stroke(width = segment.third, cap = StrokeCap.Round),
                    )
                }
            }
            else -> {
                val checked = arg as Boolean
                applyShareToggle(
                    first as Context,
                    second as CoroutineScope,
                    third as () -> Unit,
                    fourth as ShareOption,
                    checked,
                )
            }
        }
    }
}
