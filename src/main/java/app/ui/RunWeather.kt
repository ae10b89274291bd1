/*
 * Holds a run's weather forecast summary and derives an adjusted finish time.
 */
package app.ui

import java.time.Instant
import kotlin.math.abs

data class RunWeather(
    val start: Instant?, val finish: Instant?, val opensAt: Instant?,
    val rating: String?, val why: String, val costSec: Double?, val heat: ExposureLevel?,
    val wbgt: Double?, val dew: Double?, val rainChance: Int?, val rainMm: Double,
    val startTemp: Double?, val maxFeels: Double?,
    val avgSpeed: Double, val avgHead: Double, val segments: List<Seg>, val updated: Instant?,
    val offline: Boolean, val cost: Double?,
) {
    /**
     * Shifts the finish time by costSec only when its size is at least 30 seconds. For example,
     * 45.5 adds 45500 ms. A smaller cost, or a null finish or cost, gives null.
     */
    val finishWithCost: Instant? get() = finish?.let { f -> costSec?.takeIf { abs(it) >= 30 }?.let { f.plusMillis((it * 1000).toLong()) } }
}
