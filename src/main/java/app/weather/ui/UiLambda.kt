package app.weather.ui

import android.net.Uri
import app.account.Units
import app.ui.BackgroundDrawLambda
import app.ui.Colors
import app.ui.SeededRandom
import app.ui.TextEvents
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import java.time.DayOfWeek
import java.time.format.TextStyle
import k2.P_2
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

/**
 * Each kind selects one behaviour. Any kind not listed falls to the last branch, which requires a
 * k2.h_2 argument.
 */
class UiLambda(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> p1.let { }
        1 -> p1.let { state -> state }
        2 -> p1.let { throwable -> (throwable as Throwable).cause }
        // Kilometres to miles, rounded half up by adding 0.5 before flooring: 100 kph gives 62.64,
        // so "62 mph".
        3 -> p1.let { kph -> "${floor((kph as Double) * 0.621371 + 0.5).toInt()} mph" }
        4 -> p1.let { kph -> "gusts ${floor((kph as Double) * 0.621371 + 0.5).toInt()}" }
        5 -> p1.let { km -> "mile ${floor((km as Double) * 0.621371 + 0.5).toInt()}" }
        6 -> p1.let { km -> "${floor((km as Double) * 0.621371 + 0.5).toInt()} mi" }
        // Locale.UK keeps a dot as the decimal separator. For example, 10 mm gives "0.39 in".
        7 -> p1.let { millimetres -> "${String.format(java.util.Locale.UK, "%.2f", (millimetres as Double) / 25.4)} in" }
        8 -> p1.let { celsius -> "${Units.toDisplayTemp(celsius as Double)}°" }
        // A Byte argument formats as two unsigned hex digits, so -1 gives "ff".
        9 -> p1.let { byte -> "%02x".format(byte as Byte) }
        10 -> p1.let { scope ->
            F0.r_2.d(scope as F0.h_2, "Hide")
            Unit
        }
        11 -> p1.let { settings ->
            (settings as GesturesSettings.Builder).let {
                it.scrollEnabled = false
                it.pinchToZoomEnabled = false
                it.rotateEnabled = false
                it.pitchEnabled = false
                it.doubleTapToZoomInEnabled = false
                it.doubleTouchToZoomOutEnabled = false
                it.quickZoomEnabled = false
            }
        }
        // Throws on an empty string.
        12 -> p1.let { (it as String).first().uppercase() }
        // 0 is treated as Sunday (7). Values outside 0..7 make DayOfWeek.of throw.
        13 -> (p1 as Int).let { DayOfWeek.of(if (it == 0) 7 else it).getDisplayName(TextStyle.SHORT, java.util.Locale.UK) }
        14 -> p1.let { }
        15 -> p1.let { scope ->
            (scope as i0.d_2).let {
                // Right-pointing triangle across the canvas
                val path = g0.Q_2.h()
                // The triangle starts at 15% of the width on the top edge, points to the
                // right-edge middle, and returns to 15% on the bottom edge.
                path.e(f0.f_2.d(it.b()) * 0.15f, 0.0f)
                path.d(f0.f_2.d(it.b()), f0.f_2.b(it.b()) / 2)
                path.d(f0.f_2.d(it.b()) * 0.15f, f0.f_2.b(it.b()))
                path.a.close()
                i0.d_2.w(it, path, g0.x_2.c, 0.0f, null, 60)
            }
        }
        16 -> p1.let { settings -> (settings as GesturesSettings.Builder).let { it.rotateEnabled = false; it.pitchEnabled = false } }
        17 -> p1.let { millis -> (millis as Long).let { it } }
        18, 19, 20 -> p1.let { text ->
            TextEvents.flow.m(null, text as String)
            Unit
        }
        21 -> p1.let { byte -> "%02x".format(byte as Byte) }
        // A null token also returns true.
        22 -> p1.let { token -> (token as String?) != "comrades-demo" }
        23 -> p1.let { value -> Uri.encode(value as String) }
        24 -> p1.let { cacheScope ->
            val scope = cacheScope as d0.c_2
            val width = f0.f_2.d(scope.a.b())
            val height = f0.f_2.b(scope.a.b())
            // Using the larger side as the radius lets each corner glow reach the far edge.
            val radius = max(width, height)
            val base = g0.r_2.g(
                arrayOf(
                    Pair(0.0f, g0.x_2(g0.Q_2.d(4279971392L))),
                    Pair(0.6f, g0.x_2(g0.Q_2.d(4279114534L))),
                    Pair(1.0f, g0.x_2(g0.Q_2.d(4278850589L))),
                ),
                H2.f_2.b(0.33f * width, 0.0f),
                H2.f_2.b(0.67f * width, height),
                0,
            )
            val transparent = g0.x_2.f
            val glowTop = g0.r_2.h(
                arrayOf(
                    Pair(0.0f, g0.x_2(g0.x_2.c(0.3f, g0.Q_2.e(243, 146, 55)))),
                    Pair(0.55f, g0.x_2(transparent)),
                ),
                H2.f_2.b(width, 0.0f),
                radius,
            )
            val glowBottom = g0.r_2.h(
                arrayOf(
                    Pair(0.0f, g0.x_2(g0.x_2.c(0.14f, g0.Q_2.e(79, 211, 166)))),
                    Pair(0.6f, g0.x_2(transparent)),
                ),
                H2.f_2.b(0.0f, height),
                radius,
            )
            // Strand coordinates are laid out on a 358 x 450 design grid
            val scaleX = width / 358.0f
            val scaleY = height / 450.0f
            val seed = Ref.LongRef()
            // A fixed seed redraws identical strands every time. Each strand takes nine draws in a
            // fixed order, so reordering them changes every strand.
            seed.element = 11L
            val palette = listOf(
                g0.x_2(g0.Q_2.e(79, 211, 166)),
                g0.x_2(g0.Q_2.e(242, 201, 76)),
                g0.x_2(g0.Q_2.e(243, 146, 55)),
                g0.x_2(g0.Q_2.e(240, 86, 107)),
                g0.x_2(g0.x_2.c),
            )
            // 34 seeded sine-wave strands with a vertical fade
            val strands = (0 until 34).map {
                val x = SeededRandom.next(seed) * 358
                val amplitude = (SeededRandom.next(seed) * 14 + 4) / 2
                val wavelength = (SeededRandom.next(seed) * 140 + 60) / 2
                val phase = SeededRandom.next(seed) * 6.28
                val start = SeededRandom.next(seed) * 250
                val length = (SeededRandom.next(seed) * 600 + 300) / 2
                // The modulo keeps the index in range if the product reaches the palette size.
                val color = palette[(SeededRandom.next(seed) * palette.size).toInt() % palette.size].a
                val alpha = (SeededRandom.next(seed) * 0.1 + 0.04).toFloat()
                val strokeWidth = ((SeededRandom.next(seed) * 1.6 + 1) / 2).toFloat()
                val path = g0.Q_2.h()
                var y = start
                var end: Double
                // Points are sampled every 2.5 grid units from start to start+length inclusive, so
                // a length of 300 gives 121 points.
                while (true) {
                    end = start + length
                    if (!(y <= end)) {
                        break
                    }
                    val px = (scaleX * (sin(y / wavelength + phase) * amplitude + x)).toFloat()
                    if (y == start) {
                        path.e(px, (scaleY * y).toFloat())
                    } else {
                        path.d(px, (scaleY * y).toFloat())
                    }
                    y += 2.5
                }
                // The brush fades to transparent at both ends of the strand and peaks at alpha in
                // the middle.
                val strokeBrush = g0.r_2.j(
                    arrayOf(
                        Pair(0.0f, g0.x_2(g0.x_2.c(0.0f, color))),
                        Pair(0.5f, g0.x_2(g0.x_2.c(alpha, color))),
                        Pair(1.0f, g0.x_2(g0.x_2.c(0.0f, color))),
                    ),
                    (start * scaleY).toFloat(),
                    (end * scaleY).toFloat(),
                    8,
                )
                // The width is doubled again here, undoing the halving above.
                Triple(path, strokeBrush, scope.a() * (strokeWidth * 2))
            }
            // Strands are built once per cache scope and reused on every draw.
            scope.c(X.c_2(1, BackgroundDrawLambda(base, glowTop, glowBottom, strands, 0)))
        }
        25 -> p1.let { drawScope ->
            val scope = drawScope as i0.d_2
            // Rounded tile with three ascending bars on a 40-unit grid
            val unit = f0.f_2.d(scope.b()) / 40.0f
            val corner = 10 * unit
            i0.d_2.R(scope, Colors.background, 0L, 0L, z2.r_2.f(corner, corner), null, 246)
            val bars = listOf(
                Triple(9.0f, 21.0f, g0.x_2(Colors.barLow)),
                Triple(17.7f, 15.0f, g0.x_2(Colors.barMid)),
                Triple(26.4f, 9.0f, g0.x_2(Colors.barHigh)),
            )
            for ((left, top, color) in bars) {
                val topLeft = H2.f_2.b(left * unit, top * unit)
                // Every bar ends at row 31, so a top of 21 gives a height of 10 units.
                val size = S4.G_2.x(4.6f * unit, (31.0f - top) * unit)
                val barCorner = 2.3f * unit
                i0.d_2.R(scope, color.a, topLeft, size, z2.r_2.f(barCorner, barCorner), null, 240)
            }
            Unit
        }
        26 -> p1.let { builder ->
            (builder as k2.h_2).let {
                it.a.c = P_2.j
            }
        }
        27, 28 -> p1.let { builder ->
            (builder as k2.h_2).let {
                val argument = it.a
                argument.c = P_2.j
                argument.a = true
                it.a(null)
            }
        }
        else -> p1.let { builder ->
            (builder as k2.h_2).let {
                it.a.c = P_2.h
                it.a(false)
            }
        }
    }
}
