/*
 * Maps gradients, ride weather and route segments onto HeatLevel. Gradients fall into fixed
 * threshold buckets, and the other inputs either resolve directly or fall back to the gradient
 * mapping.
 */
package app.ui

import kotlin.math.max
import app.ui.Seg as RouteSegment

object DifficultyMapper {
    fun fromGradient(pct: Double): HeatLevel {
        val p = pct
        // For example, 0.045 is at least 0.03 but below 0.06, so it gives Hard, while zero or
        // negative values give Ideal.
        return if (p >= 0.06) HeatLevel.VeryHard
        else if (p >= 0.03) HeatLevel.Hard
        else if (p >= 0.01) HeatLevel.Moderate
        else HeatLevel.Ideal
    }
    fun fromRide(L: RunWeather?): HeatLevel? {
        // A missing ride, or one with opensAt set, yields no level at all.
        if (L == null || L.opensAt != null) return null
        // A cost in seconds under 30 is Ideal and takes priority over every other check.
        L.costSec?.let { cost -> if (cost < 30) return HeatLevel.Ideal }
        // Negative costs are raised to 0, which then maps to Ideal.
        L.cost?.let { cost -> return fromGradient(max(0.0, cost.toDouble())) }
        // Without a cost, fall back to the heat level.
        return when (L.heat) {
            ExposureLevel.Ideal, ExposureLevel.Low -> HeatLevel.Ideal
            ExposureLevel.Moderate -> HeatLevel.Moderate
            ExposureLevel.High -> HeatLevel.Hard
            ExposureLevel.Extreme -> HeatLevel.VeryHard
            null -> null
        }
    }
    // Prefer the segment's own difficulty label, then its gradient, then Ideal.
    fun parseDifficulty(s: RouteSegment): HeatLevel {
        when (s.hard) {
            "veryhard" -> return HeatLevel.VeryHard
            "hard" -> return HeatLevel.Hard
            "slower" -> return HeatLevel.Moderate
            "ideal" -> return HeatLevel.Ideal
        }
        // This is reached when the label is null or unrecognised.
        s.cost?.let { return fromGradient(it.toDouble()) }
        return HeatLevel.Ideal
    }
}
