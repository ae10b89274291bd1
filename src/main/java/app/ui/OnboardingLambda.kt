/*
 * Packs many small callbacks into one function object whose branch is chosen by kind. Each branch
 * casts its argument to the type it needs, so a mismatched argument throws ClassCastException.
 * Kind 0 nests kind 2 so that popping up to welcome removes welcome too. Kinds 3 and 6 draw, and
 * the rest format text or test values.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory as DefaultFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

class OnboardingLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (p1 as NavOptionsBuilder).popUpTo("welcome") { OnboardingLambda(2)(this) }
                Unit
            }

            1 -> {
                (p1 as NavOptionsBuilder).launchSingleTop = true
                Unit
            }

            2 -> {
                (p1 as PopUpToBuilder).inclusive = true
                Unit
            }

            3 -> {
                // Four coloured arcs and a crossbar, scaled to the canvas
                val scope = p1 as DrawScope
                val side = scope.size.width
                val stroke = Stroke(width = side * 0.2f)
                // The inset is a tenth of the width on each side: on a 100 px canvas the arc box
                // is 80 by 80 with a 20 px stroke.
                val inset = 0.1f * side
                val arcSide = side - 2 * inset
                val arcSize = Size(arcSide, arcSide)
                val arcTopLeft = Offset(inset, inset)
                scope.drawArc(Color(0xFFEA4335), 200f, 110f, false, arcTopLeft, arcSize, style = stroke)
                scope.drawArc(Color(0xFFFBBC05), 140f, 60f, false, arcTopLeft, arcSize, style = stroke)
                scope.drawArc(Color(0xFF34A853), 40f, 100f, false, arcTopLeft, arcSize, style = stroke)
                scope.drawArc(Color(0xFF4285F4), -10f, 50f, false, arcTopLeft, arcSize, style = stroke)
                val barColor = Color(0xFF4285F4)
                val barTop = 0.42f * side
                // The bar starts at the centre, 0.42 of the side down, and is 0.42 wide and 0.16
                // tall, so at 100 px it spans x 50–92 and y 42–58.
                scope.drawRect(barColor, Offset(0.5f * side, barTop), Size(barTop, side * 0.16f))
                Unit
            }

            4 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = "You"
                Unit
            }

            // first() throws on an empty string, whereas kind 7 returns an empty string instead.
            5 -> (p1 as String).first().toString().uppercase()

            6 -> {
                // Dark scrim with a round cut-out
                val scope = p1 as ContentDrawScope
                val black = Color.Black
                scope.drawRect(black.copy(alpha = 0.55f))
                // BlendMode.Clear erases a centred hole from the scrim with radius 0.47 of the
                // smaller side.
                scope.drawCircle(
                    black,
                    radius = scope.size.minDimension / 2 * 0.94f,
                    blendMode = BlendMode.Clear,
                )
                Unit
            }

            7 -> (p1 as String).take(1).uppercase()

            8 -> {
                p1 as Long
                Unit
            }

            // A negative byte prints as its unsigned value, so -1 gives ff.
            9 -> "%02x".format(p1 as Byte)

            10 -> {
                p1!!
                DefaultFactory.instance
            }

            11 -> p1 == null

            12 -> {
                val text = p1 as String
                if (text.isBlank()) {
                    // Blank text shorter than two becomes two spaces and longer blank text is
                    // unchanged, while "ab" becomes "  ab".
                    if (text.length < 2) "  " else text
                } else {
                    "  $text"
                }
            }

            13 -> (p1 as CoroutineContext.Element) as? CoroutineDispatcher

            else -> (p1 as CoroutineContext.Element) as? ExecutorCoroutineDispatcher
        }
    }
}
