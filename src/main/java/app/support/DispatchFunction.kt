/*
 * Packs many one-argument functions into one class. The kind fixed at construction picks a branch
 * in invoke, and captured is cast to whatever that branch expects. Branches cover collection and
 * map element printing, Compose semantics descriptions, strokes and canvas drawing, system-bar
 * hiding bound to a disposable effect, and a Glance content description. A kind that does not
 * match the runtime types of captured or p1 fails with ClassCastException when invoked. Every kind
 * above 11 lands in the else branch.
 */
package app.support

import android.app.Activity
import android.graphics.DashPathEffect
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.toComposePathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.glance.semantics.SemanticsPropertyReceiver as GlanceSemantics
import androidx.glance.semantics.contentDescription
import app.account2.AppColors
import nextrun.WidgetSnapshot as NextRun
import app.ui.AppHelpers
import app.ui.Banner as BannerData
import app.ui.LiveRunner
import app.ui.RunPlan
import app.ui.StreamStatus
import org.maplibre.android.maps.MapView
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** One-argument function; [kind] selects the behaviour and [captured] holds the captured value. */
class DispatchFunction(
    val captured: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (captured as Ref.BooleanRef).element = true
            Unit
        }
        // Printing the collection itself as a placeholder keeps a self-containing collection from
        // recursing forever in toString.
        1 -> if (p1 === captured) "(this Collection)" else p1.toString()
        2 -> (p1 as Map.Entry<*, *>).let {
            val map = captured as AbstractMap<*, *>
            "${if (it.key === map) "(this Map)" else it.key}=${if (it.value === map) "(this Map)" else it.value}"
        }
        3 -> (p1 as SemanticsPropertyReceiver).let {
            val b = captured as BannerData
            SemanticsPropertyReceiver::contentDescription.set(
                it,
                (if (b.kind == "alert") "Alert: " else if (b.kind == "race") "Featured race: " else "") + "${b.title}. ${b.line}",
            )
            Unit
        }
        4 -> (p1 as SemanticsPropertyReceiver).let {
            val runner = captured as LiveRunner
            SemanticsPropertyReceiver::contentDescription.set(
                it,
                if (runner.status == StreamStatus.Finished) "Congratulate ${runner.firstName}"
                else "Give ${runner.firstName} a tap on the back",
            )
            Unit
        }
        // Width is multiplied by the captured scope's density, so 2f at density 3 gives a 6px
        // stroke with round caps and joins.
        5 -> (p1 as Float).let { w -> Stroke((captured as DrawScope).density * w, cap = StrokeCap.Round, join = StrokeJoin.Round) }
        6 -> (p1 as SemanticsPropertyReceiver).let {
            it.contentDescription = "${(captured as RunPlan).name}, open the forecast"
            Unit
        }
        7 -> (p1 as DrawScope).let {
            val c = captured as AppColors
            val corner = it.density * 14f
            val cornerRadius = CornerRadius(corner, corner)
            // Corner 14, stroke 1.5, and dash 6 with gap 4 are all scaled by density, giving a
            // dashed rounded border over the whole draw area in c.border.
            val stroke = Stroke(it.density * 1.5f, pathEffect = DashPathEffect(floatArrayOf(it.density * 6f, it.density * 4f), 0f).toComposePathEffect())
            it.drawRoundRect(c.border, cornerRadius = cornerRadius, style = stroke)
            Unit
        }
        8 -> (p1 as DrawScope).let {
            val ring = captured as List<DoubleArray>
            // A ring with fewer than two points draws nothing.
            if (ring.size >= 2) {
                val minLat = ring.minOf { pt -> pt[0] }; val maxLat = ring.maxOf { pt -> pt[0] }
                val minLng = ring.minOf { pt -> pt[1] }; val maxLng = ring.maxOf { pt -> pt[1] }
                // Longitude spans are scaled by the cosine of the mid-latitude, so at 60° a degree
                // of longitude counts as half a degree of latitude.
                val cosLat = cos(Math.toRadians((minLat + maxLat) / 2.0))
                val ext = ((maxLng - minLng) * cosLat) to (maxLat - minLat)
                val pad = 8 * it.density
                // One uniform scale fits the larger relative extent into the padded box; the 1e-9
                // floor avoids dividing by zero when every point shares a latitude or longitude.
                val s = min((it.size.width - 2f * pad) / max(ext.first, 1e-9), (it.size.height - 2f * pad) / max(ext.second, 1e-9)).toFloat()
                // mx and my centre the scaled shape in the canvas.
                val mx = (it.size.width - (ext.first * s).toFloat()) / 2f
                val my = (it.size.height - (ext.second * s).toFloat()) / 2f
                val path = Path()
                ring.forEachIndexed { i, pt ->
                    val x = mx + (((pt[1] - minLng) * cosLat) * s).toFloat(); val y = my + (((maxLat - pt[0]) * s).toFloat())
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                it.drawPath(path, Color(0xFF8D98A4L), style = Stroke(it.density * 2.2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            Unit
        }
        9 -> (p1 as DrawScope).let {
            val center = Offset(it.size.width / 2f, it.size.height / 2f)
            val reach = max(it.size.width, it.size.height) * 0.62f
            val count = 18
            repeat(count) { i ->
                val angle = (i % 3) * 0.17 + i.toDouble() / count * Math.PI * 2
                val progress = captured as Animatable<*, *>
                val dist = (progress.value as Number).toFloat() * reach
                // The spread factor cycles 0.55, 0.70, 0.85, 1.00 with i % 4, and y is compressed
                // by 0.55 into an ellipse.
                val spread = ((i % 4) * 0.15f + 0.55f) * dist
                val x = center.x + (cos(angle) * spread).toFloat()
                val y = center.y + (sin(angle) * spread * 0.55).toFloat()
                // As progress goes from 0 to 1, the radius shrinks to 40% of its base of (i % 3 +
                // 2.2) times density, and alpha fades to 0.
                val radius = (1f - (progress.value as Number).toFloat() * 0.6f) * (it.density * ((i % 3) + 2.2f))
                // Indexing with i % 4 requires confettiColors to hold at least four colours.
                val color = AppHelpers.confettiColors[i % 4]
                it.drawCircle(
                    color.copy(alpha = (1f - (progress.value as Number).toFloat()).coerceIn(0f, 1f)),
                    radius,
                    Offset(x, y),
                )
            }
            Unit
        }
        // Ignores the argument and returns the captured MapView.
        10 -> captured as MapView
        11 -> {
            val view = captured as View
            // Only an Activity context yields a window; otherwise the controller is null, nothing
            // is hidden, and the dispose callback does nothing.
            val window = (view.context as? Activity)?.window
            val controller = window?.let { win -> WindowInsetsControllerCompat(win, view) }
            if (controller != null) controller.hide(WindowInsetsCompat.Type.systemBars())
            // Bars come back temporarily on a swipe, and onDispose shows them permanently again
            // when the effect leaves composition.
            if (controller != null) controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            (p1 as DisposableEffectScope).onDispose { controller?.show(WindowInsetsCompat.Type.systemBars()) }
        }
        else -> {
            // Accessibility summary of the next run.
            val nr = captured as NextRun?
            val summary = nr?.let {
                // Null whenText or cost entries are dropped: name "Tempo", whenText "Tomorrow
                // 7:00" and no cost give "Your next run: Tempo, Tomorrow 7:00". A null snapshot
                // gives just "Your next run".
                listOfNotNull(
                    "Your next run: ${it.name}",
                    it.whenText,
                    it.cost?.let { ww -> "the weather costs you $ww" },
                ).joinToString(", ")
            } ?: "Your next run"
            (p1 as GlanceSemantics).contentDescription = summary
            Unit
        }
    }
}
