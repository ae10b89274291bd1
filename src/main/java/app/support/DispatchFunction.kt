package app.support

import android.app.Activity
import android.graphics.DashPathEffect
import android.view.View
import app.account2.AppColors
import app.effects.DisposeAction
import app.runs.NextRun
import app.ui.AppHelpers
import app.ui.BannerData
import app.ui.LiveRunner
import app.ui.RunPlan
import app.ui.StreamStatus
import org.maplibre.android.maps.B_2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** One-argument function; [kind] selects the behaviour and [captured] holds the captured value. */
class DispatchFunction(
    val captured: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts captured and p1 to its own types, throwing ClassCastException on mismatch;
     * kinds above 11 take the last branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (captured as SyncState).failed = true
            Unit
        }
        // Identity check keeps a self-containing collection from recursing forever while
        // rendering.
        1 -> if (p1 === captured) "(this Collection)" else p1.toString()
        // Same guard when an entry's key or value is the map itself.
        2 -> (p1 as Map.Entry<*, *>).let {
            val map = captured as AbstractMap<*, *>
            "${if (it.key === map) "(this Map)" else it.key}=${if (it.value === map) "(this Map)" else it.value}"
        }
        3 -> (p1 as F0.h_2).let {
            val b = captured as BannerData
            // Other kinds get no prefix; kind "race", title "10K", line "Sunday" gives "Featured
            // race: 10K. Sunday".
            F0.r_2.d(
                it,
                (if (b.kind == "alert") "Alert: " else if (b.kind == "race") "Featured race: " else "") + "${b.title}. ${b.line}",
            )
            Unit
        }
        4 -> (p1 as F0.h_2).let {
            val runner = captured as LiveRunner
            F0.r_2.d(
                it,
                if (runner.status == StreamStatus.Finished) "Congratulate ${runner.firstName()}"
                else "Give ${runner.firstName()} a tap on the back",
            )
            Unit
        }
        5 -> (p1 as Float).let { w -> i0.h_2((captured as i0.d_2).a() * w, 0f, 1, 1, null, 18) }
        6 -> (p1 as F0.h_2).let {
            F0.r_2.d(it, "${(captured as RunPlan).name}, open the forecast")
            Unit
        }
        7 -> (p1 as i0.d_2).let {
            val c = captured as AppColors
            val corner = it.A(14f)
            val cornerRadius = z2.r_2.f(corner, corner)
            val stroke = i0.h_2(it.A(1.5f), 0f, 0, 0, g0.j(DashPathEffect(floatArrayOf(it.A(6f), it.A(4f)), 0f)), 14)
            i0.d_2.R(it, c.borderBrush, 0L, 0L, cornerRadius, stroke, 230)
            Unit
        }
        8 -> (p1 as i0.d_2).let {
            val ring = captured as List<DoubleArray>
            if (ring.size >= 2) {
                val minLat = ring.minOf { pt -> pt[0] }; val maxLat = ring.maxOf { pt -> pt[0] }
                val minLng = ring.minOf { pt -> pt[1] }; val maxLng = ring.maxOf { pt -> pt[1] }
                // Longitude is scaled by cos of the mid-latitude; at 60°, 0.02° of longitude spans
                // as wide as 0.01° of latitude.
                val cosLat = cos(Math.toRadians((minLat + maxLat) / 2.0))
                val ext = ((maxLng - minLng) * cosLat) to (maxLat - minLat)
                val pad = 8 * it.a()
                // One scale fits both axes in the padded box; the 1e-9 floor avoids division by
                // zero when points share a latitude or longitude.
                val s = min((f0.f_2.d(it.b()) - 2f * pad) / max(ext.first, 1e-9), (f0.f_2.b(it.b()) - 2f * pad) / max(ext.second, 1e-9)).toFloat()
                val mx = (f0.f_2.d(it.b()) - (ext.first * s).toFloat()) / 2f
                val my = (f0.f_2.b(it.b()) - (ext.second * s).toFloat()) / 2f
                val path: g0.i_2 = g0.Q_2.h()
                // Y counts down from maxLat so north is at the top.
                ring.forEachIndexed { i, pt ->
                    val x = mx + (((pt[1] - minLng) * cosLat) * s).toFloat(); val y = my + (((maxLat - pt[0]) * s).toFloat())
                    if (i == 0) path.e(x, y) else path.d(x, y)
                }
                i0.d_2.w(it, path, g0.Q_2.d(0xFF8D98A4L), 0f, i0.h_2(it.a() * 2.2f, 0f, 1, 1, null, 18), 52)
            }
            Unit
        }
        9 -> (p1 as i0.d_2).let {
            val center = H2.f_2.b(f0.f_2.d(it.b()) / 2f, f0.f_2.b(it.b()) / 2f)
            val reach = max(f0.f_2.d(it.b()), f0.f_2.b(it.b())) * 0.62f
            val count = 18
            repeat(count) { i ->
                val angle = (i % 3) * 0.17 + i.toDouble() / count * Math.PI * 2
                val progress = captured as t.c_2
                val dist = (progress.c() as Number).toFloat() * reach
                val spread = ((i % 4) * 0.15f + 0.55f) * dist
                val x = f0.c_2.e(center) + (cos(angle) * spread).toFloat()
                val y = f0.c_2.f(center) + (sin(angle) * spread * 0.55).toFloat()
                // Radius shrinks to 40% of its start as progress goes from 0 to 1.
                val radius = (1f - (progress.c() as Number).toFloat() * 0.6f) * (it.a() * ((i % 3) + 2.2f))
                val color = (AppHelpers.confettiColors[i % 4] as g0.x_2).a
                i0.d_2.f0(
                    it,
                    g0.x_2.c(F3.a_2.s(1f - (progress.c() as Number).toFloat(), 0f, 1f), color),
                    radius,
                    H2.f_2.b(x, y),
                    120,
                )
            }
            Unit
        }
        10 -> captured as B_2
        11 -> {
            val view = captured as View
            // Without an Activity context nothing is called and DisposeAction receives null.
            val window = (view.context as? Activity)?.window
            val controller = window?.let { win -> P4.c_2(win, view) }
            if (controller != null) (controller.b as H3.g_2).N()
            if (controller != null) (controller.b as H3.g_2).y()
            DisposeAction(controller, 8)
        }
        else -> {
            // Accessibility summary of the next run.
            val nr = captured as NextRun?
            val summary = nr?.let {
                // Label "Tempo" with no detail or weather cost reads "Your next run: Tempo".
                listOfNotNull(
                    "Your next run: ${it.label}",
                    it.detail,
                    it.weatherCost?.let { ww -> "the weather costs you $ww" },
                ).joinToString(", ")
            } ?: "Your next run"
            (p1 as X1.a_2).a[X1.c_2.a] = I6.b_2.U(summary)
            Unit
        }
    }
}
