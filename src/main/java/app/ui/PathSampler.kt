/*
 * Samples a polyline by distance along it, where each point is an array of latitude, longitude and
 * an optional elevation at index 2. The constructor precomputes running haversine distances and a
 * running climb total. interpolateAt binary-searches the distances to place a point on one
 * segment. bearingAt and slopeAt each compare two interpolated points, and gainAt looks up the
 * climb total with the same search.
 */
package app.ui

import app.geo.distanceKm as haversine
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class PathSampler(val pts: List<DoubleArray>) {
    /**
     * Entry 0 stays 0, and entry i is the summed segment length from the first point to point i,
     * so the array never decreases.
     */
    private val cumulativeDistances = DoubleArray(pts.size).apply {
        for (i in 1 until size) this[i] = this[i - 1] + haversine(pts[i - 1], pts[i])
    }
    /**
     * An empty point list gives a length of 0.
     */
    val totalLength: Double = cumulativeDistances.lastOrNull() ?: 0.0

    /** The points, and the distance of each one from the first. */
    val points: List<DoubleArray> get() = pts
    val cumulative: DoubleArray get() = cumulativeDistances
    /**
     * Climbs are counted only once they reach 3 units above the last accepted elevation, and
     * smaller wiggles keep the old reference. Example: 100, 102, 104, 101 gives 102 (held at 100),
     * 104 (gain 4), then 101 (a drop of 3 resets the reference), for a total gain of 4.
     */
    private val cumulativeGain: DoubleArray = run {
        val out = DoubleArray(pts.size)
        var gain = 0.0
        var smoothed: Double? = pts.firstOrNull()?.getOrNull(2)
        for (i in 1 until pts.size) {
            val z = pts[i].getOrNull(2)
            smoothed = when {
                // When either elevation is missing or NaN, a valid new value is taken; otherwise
                // the previous reference is kept.
                z == null || smoothed == null || z.isNaN() || smoothed.isNaN() ->
                    z?.takeUnless { it.isNaN() } ?: smoothed
                z - smoothed >= 3.0 -> { gain += z - smoothed; z }
                smoothed - z >= 3.0 -> z
                else -> smoothed
            }
            out[i] = gain
        }
        out
    }

    fun interpolateAt(d: Double): DoubleArray {
        if (pts.isEmpty()) return doubleArrayOf(Double.NaN, Double.NaN, Double.NaN)
        val clamp = d.coerceIn(minimumValue = 0.0, maximumValue = totalLength)
        var lo = 0
        var hi = cumulativeDistances.lastIndex
        // Narrows to the segment whose start lies at or below the clamped distance; with a single
        // point, lo stays 0.
        while (hi - lo > 1) {
            val mid = (lo + hi) / 2
            if (cumulativeDistances[mid] <= clamp) lo = mid else hi = mid
        }
        val hiPoint = pts[minOf(lo + 1, pts.lastIndex)]
        val segLen = cumulativeDistances[minOf(lo + 1, pts.lastIndex)] - cumulativeDistances[lo]
        // A zero-length segment, such as two duplicate points, gives t = 0, which returns its
        // start point.
        val t = if (segLen > 0) ((d - cumulativeDistances[lo]) / segLen).coerceIn(minimumValue = 0.0, maximumValue = 1.0) else 0.0
        val a = pts[lo]
        val b = hiPoint
        val loElevation = a.getOrNull(2)?.takeUnless { it.isNaN() }
        val hiElevation = b.getOrNull(2)?.takeUnless { it.isNaN() }
        // If only one end has an elevation, that value is used unchanged; if neither does, the
        // result is NaN.
        val elevation = when {
            loElevation != null && hiElevation != null -> loElevation + t * (hiElevation - loElevation)
            else -> loElevation ?: hiElevation ?: Double.NaN
        }
        return doubleArrayOf(
            a[0] + t * (b[0] - a[0]),
            a[1] + t * (b[1] - a[1]),
            elevation,
        )
    }

    fun bearingAt(d: Double): Double {
        // Measures from 0.3 behind to 1.2 ahead of d and returns degrees clockwise from north, in
        // the range 0 to 360.
        val ahead = interpolateAt(d = (d - 0.3).coerceAtLeast(minimumValue = 0.0))
        val ahead2 = interpolateAt(d = (d + 1.2).coerceAtMost(maximumValue = totalLength))
        val lat1 = Math.toRadians(ahead[0])
        val lat2 = Math.toRadians(ahead2[0])
        val deltaLon = Math.toRadians(ahead2[1] - ahead[1])
        val y = sin(deltaLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLon)
        return (Math.toDegrees(atan2(y, x)) + 360) % 360
    }

    fun slopeAt(d: Double): Double? {
        val behind = (d - 0.15).coerceAtLeast(minimumValue = 0.0)
        val ahead = (d + 0.15).coerceAtMost(maximumValue = totalLength)
        val behindElevation = interpolateAt(d = behind).getOrElse(index = 2) { Double.NaN }
        val aheadElevation = interpolateAt(d = ahead).getOrElse(index = 2) { Double.NaN }
        // Distances are converted ×1000 and the result is a percent. Example: a 2 rise over 0.3
        // gives 2 / 300 × 100 ≈ 0.67. Null is returned when an elevation is missing or the two
        // samples coincide.
        return if (behindElevation.isNaN() || aheadElevation.isNaN() || !(ahead > behind)) null
               else (aheadElevation - behindElevation) / ((ahead - behind) * 1000) * 100
    }

    fun gainAt(d: Double): Double {
        var lo = 0
        var hi = cumulativeDistances.lastIndex
        while (hi - lo > 1) {
            val mid = (lo + hi) / 2
            if (cumulativeDistances[mid] <= d) lo = mid else hi = mid
        }
        // The search never tests hi itself, so this step handles d at or past the last point; d
        // below 0 returns the gain at index 0.
        if (cumulativeDistances[hi] <= d) lo = hi
        return cumulativeGain[lo]
    }
}
