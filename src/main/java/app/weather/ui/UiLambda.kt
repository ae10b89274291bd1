/*
 * A single function object whose fixed integer kind chooses one of many unrelated jobs. These jobs
 * include converting units to display text, hex-formatting bytes, naming weekdays, setting map
 * gestures, drawing in Compose, storing a pending deep link and configuring navigation arguments.
 * The untyped argument is cast to whatever the chosen branch expects, so passing the wrong type
 * throws ClassCastException. Kind 24 builds its brushes and strand paths once inside a
 * CacheDrawScope, then hands them to BackgroundDrawLambda for drawing.
 */
package app.weather.ui

import android.net.Uri
import app.account.Units
import app.ui.BackgroundDrawLambda
import app.ui.Colors
import app.ui.SeededRandom
import app.ui.DeepLinkParser
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import java.time.DayOfWeek
import java.time.format.TextStyle
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Each kind selects one behaviour. Any kind not listed falls to the last branch, which requires a
 * NavArgumentBuilder argument.
 */
class UiLambda(val kind: Int) : Function1<Any?, Any?> {
    /**
     * The result is the branch value. Branches that only assign or draw return Unit.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 0 and 14 ignore the input and return Unit.
        0 -> p1.let { }
        1 -> p1.let { state -> state }
        // Returns the cause, which may be null.
        2 -> p1.let { throwable -> (throwable as Throwable).cause }
        // Converts km/h to mph, rounding half up by adding 0.5 before floor. For example, 10.0
        // gives 6.71371, which floors to "6 mph".
        3 -> p1.let { kph -> "${floor((kph as Double) * 0.621371 + 0.5).toInt()} mph" }
        // Uses the same mph rounding, but the text carries only the "gusts" prefix and no unit
        // suffix.
        4 -> p1.let { kph -> "gusts ${floor((kph as Double) * 0.621371 + 0.5).toInt()}" }
        // Converts km to miles. For example, 42.195 gives 26.72 after adding 0.5, so the result is
        // "mile 26".
        5 -> p1.let { km -> "mile ${floor((km as Double) * 0.621371 + 0.5).toInt()}" }
        6 -> p1.let { km -> "${floor((km as Double) * 0.621371 + 0.5).toInt()} mi" }
        // Locale.UK fixes the decimal point, and there are 25.4 mm per inch. For example, 12.7
        // becomes "0.50 in".
        7 -> p1.let { millimetres -> "${String.format(java.util.Locale.UK, "%.2f", (millimetres as Double) / 25.4)} in" }
        // Only a degree sign is appended, with no C or F letter after it.
        8 -> p1.let { celsius -> "${Units.toDisplayTemp(celsius as Double)}°" }
        // Formatting with %x makes a negative byte print unsigned, so -1 becomes "ff". Kind 21
        // repeats this.
        9 -> p1.let { byte -> "%02x".format(byte as Byte) }
        10 -> p1.let { scope ->
            (scope as SemanticsPropertyReceiver).contentDescription = "Hide"
            Unit
        }
        11 -> p1.let { settings ->
            (settings as GesturesSettings.Builder).let {
                // Turns off all seven gestures named here, covering scroll, pinch, rotate, pitch
                // and the three zoom gestures.
                it.scrollEnabled = false
                it.pinchToZoomEnabled = false
                it.rotateEnabled = false
                it.pitchEnabled = false
                it.doubleTapToZoomInEnabled = false
                it.doubleTouchToZoomOutEnabled = false
                it.quickZoomEnabled = false
            }
        }
        // An empty string throws NoSuchElementException. Char.uppercase returns a String, so the
        // result can be longer than one character.
        12 -> p1.let { (it as String).first().uppercase() }
        // Maps 0 to 7 so that a Sunday-as-zero index works, and 0 gives "Sun". Values outside 0 to
        // 7 make DayOfWeek.of throw.
        13 -> (p1 as Int).let { DayOfWeek.of(if (it == 0) 7 else it).getDisplayName(TextStyle.SHORT, java.util.Locale.UK) }
        14 -> p1.let { }
        15 -> p1.let { scope ->
            (scope as DrawScope).let {
                // Right-pointing triangle across the canvas
                val path = Path()
                // The left 15% of the width stays unpainted, and the tip touches the right edge at
                // mid-height.
                path.moveTo(it.size.width * 0.15f, 0.0f)
                path.lineTo(it.size.width, it.size.height / 2)
                path.lineTo(it.size.width * 0.15f, it.size.height)
                path.close()
                it.drawPath(path, Color.White)
            }
        }
        // Turns off only rotate and pitch, leaving the other gestures as the builder already had
        // them.
        16 -> p1.let { settings -> (settings as GesturesSettings.Builder).let { it.rotateEnabled = false; it.pitchEnabled = false } }
        17 -> p1.let { millis -> (millis as Long).let { it } }
        18, 19, 20 -> p1.let { text ->
            DeepLinkParser.pendingLink.value = text as String
            Unit
        }
        21 -> p1.let { byte -> "%02x".format(byte as Byte) }
        // A null token also yields true.
        22 -> p1.let { token -> (token as String?) != "comrades-demo" }
        23 -> p1.let { value -> Uri.encode(value as String) }
        24 -> p1.let { cacheScope ->
            val scope = cacheScope as CacheDrawScope
            val width = scope.size.width
            val height = scope.size.height
            // Both glows use the larger side as their radius so they reach across the whole
            // canvas.
            val radius = max(width, height)
            // The gradient runs from the top at one third of the width to the bottom at two
            // thirds, clamped beyond those points.
            val base = Brush.linearGradient(colorStops = *
                arrayOf(
                    Pair(0.0f, Color(4279971392L)),
                    Pair(0.6f, Color(4279114534L)),
                    Pair(1.0f, Color(4278850589L)),
                ),
                Offset(0.33f * width, 0.0f),
                Offset(0.67f * width, height),
                TileMode.Clamp,
            )
            val transparent = Color.Transparent
            // A warm glow anchored at the top-right corner at 30% alpha, fully transparent by 55%
            // of the radius.
            val glowTop = Brush.radialGradient(colorStops = *
                arrayOf(
                    Pair(0.0f, Color(243, 146, 55).copy(alpha = 0.3f)),
                    Pair(0.55f, transparent),
                ),
                Offset(width, 0.0f),
                radius,
            )
            // A green glow anchored at the bottom-left corner at 14% alpha, transparent by 60% of
            // the radius.
            val glowBottom = Brush.radialGradient(colorStops = *
                arrayOf(
                    Pair(0.0f, Color(79, 211, 166).copy(alpha = 0.14f)),
                    Pair(0.6f, transparent),
                ),
                Offset(0.0f, height),
                radius,
            )
            // Strand coordinates are laid out on a 358 x 450 design grid
            val scaleX = width / 358.0f
            // The axes scale independently, so strands stretch when the canvas aspect ratio
            // differs from 358 x 450.
            val scaleY = height / 450.0f
            // The seed lives in a Ref that every SeededRandom.next call receives, and it restarts
            // at 11 on each cache build. Each strand takes nine draws in a fixed order, so
            // reordering them changes the layout.
            val seed = Ref.LongRef()
            seed.element = 11L
            val palette = listOf(
                Color(79, 211, 166),
                Color(242, 201, 76),
                Color(243, 146, 55),
                Color(240, 86, 107),
                Color.White,
            )
            // 34 seeded sine-wave strands with a vertical fade
            val strands = (0 until 34).map {
                val x = SeededRandom.next(seed) * 358
                // For example, a draw of 0.5 gives an amplitude of (7 + 4) / 2 = 5.5 grid units.
                val amplitude = (SeededRandom.next(seed) * 14 + 4) / 2
                val wavelength = (SeededRandom.next(seed) * 140 + 60) / 2
                val phase = SeededRandom.next(seed) * 6.28
                val start = SeededRandom.next(seed) * 250
                val length = (SeededRandom.next(seed) * 600 + 300) / 2
                // The modulo keeps the index in range even if the product reaches palette.size.
                val color = palette[(SeededRandom.next(seed) * palette.size).toInt() % palette.size]
                val alpha = (SeededRandom.next(seed) * 0.1 + 0.04).toFloat()
                // The width is halved here and doubled again at the Triple, so the stroke ends up
                // as (draw * 1.6 + 1) times density.
                val strokeWidth = ((SeededRandom.next(seed) * 1.6 + 1) / 2).toFloat()
                val path = Path()
                var y = start
                var end: Double
                // Steps y by 2.5 from start up to and including start + length. For a length of
                // 300, that gives 121 points. The end value is kept after the loop for the
                // gradient bounds.
                while (true) {
                    end = start + length
                    if (!(y <= end)) {
                        break
                    }
                    // The sine of y over wavelength plus phase swings x by up to amplitude on
                    // either side.
                    val px = (scaleX * (sin(y / wavelength + phase) * amplitude + x)).toFloat()
                    // This exact comparison holds only on the first pass, because y begins equal
                    // to start.
                    if (y == start) {
                        path.moveTo(px, (scaleY * y).toFloat())
                    } else {
                        path.lineTo(px, (scaleY * y).toFloat())
                    }
                    y += 2.5
                }
                // The fade spans only this strand's own vertical extent: transparent at both ends
                // and reaching its alpha at the midpoint.
                val strokeBrush = Brush.verticalGradient(colorStops = *
                    arrayOf(
                        Pair(0.0f, color.copy(alpha = 0.0f)),
                        Pair(0.5f, color.copy(alpha = alpha)),
                        Pair(1.0f, color.copy(alpha = 0.0f)),
                    ),
                    (start * scaleY).toFloat(),
                    (end * scaleY).toFloat(),
                )
                Triple(path, strokeBrush, scope.density * (strokeWidth * 2))
            }
            // The brushes and paths built above are reused by the draw callback until the cache
            // scope rebuilds them.
            scope.onDrawBehind(BackgroundDrawLambda(base, glowTop, glowBottom, strands))
        }
        25 -> p1.let { drawScope ->
            val scope = drawScope as DrawScope
            // Rounded tile with three ascending bars on a 40-unit grid
            val unit = scope.size.width / 40.0f
            // The corner radius is a quarter of the width.
            val corner = 10 * unit
            scope.drawRoundRect(Color(Colors.ColorBackground), cornerRadius = CornerRadius(corner, corner))
            val bars = listOf(
                Triple(9.0f, 21.0f, Color(Colors.ColorSuccess)),
                Triple(17.7f, 15.0f, Color(Colors.ColorWarning)),
                Triple(26.4f, 9.0f, Color(Colors.ColorAccent)),
            )
            for ((left, top, color) in bars) {
                val topLeft = Offset(left * unit, top * unit)
                // Each bar is 4.6 units wide, and all bottoms sit at 31 units. Heights are
                // therefore 10, 16 and 22 units, with left edges spaced 8.7 units apart.
                val size = Size(4.6f * unit, (31.0f - top) * unit)
                val barCorner = 2.3f * unit
                scope.drawRoundRect(color, topLeft, size, CornerRadius(barCorner, barCorner))
            }
            Unit
        }
        26 -> p1.let { builder ->
            (builder as NavArgumentBuilder).let {
                // The string argument is non-null and has no default.
                it.type = NavType.StringType
            }
        }
        27, 28 -> p1.let { builder ->
            (builder as NavArgumentBuilder).let {
                val argument = it
                // Kinds 27 and 28 declare an optional string that defaults to null.
                argument.type = NavType.StringType
                argument.nullable = true
                it.defaultValue = null
            }
        }
        else -> p1.let { builder ->
            (builder as NavArgumentBuilder).let {
                // Every other kind, including negative ones or 29 and above, declares a boolean
                // that defaults to false.
                it.type = NavType.BoolType
                it.defaultValue = false
            }
        }
    }
}
