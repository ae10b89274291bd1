/*
 * Maps a run's forecast to one of four signs, each a glyph with a tint, checking rain before heat.
 */
package app.ui

import androidx.compose.ui.graphics.Color

/** The small weather sign shown beside a run: rain first, then how hot it gets. */
enum class WeatherVisual(private val sign: String, private val tint: Long) {
    Wet("\u2602", 0xFF3B82F6),
    Hot("\u2600", 0xFFE5484D),
    Warm("\u2600", 0xFFF39237),
    Mild("\u26c5", 0xFF2FA36B);

    fun glyph(): String = sign

    fun color(): Color = Color(tint)

    companion object {
        fun forForecast(forecast: RunWeather?): WeatherVisual? {
            // There is no sign for a missing forecast or one with opensAt set.
            if (forecast == null || forecast.opensAt != null) return null
            return when {
                // Rain of 0.1 mm or more gives Wet even with Extreme heat.
                forecast.rainMm >= 0.1 -> Wet
                forecast.heat == ExposureLevel.High || forecast.heat == ExposureLevel.Extreme -> Hot
                forecast.heat == ExposureLevel.Moderate -> Warm
                else -> Mild
            }
        }
    }
}
