package app.engine

/**
 * The weather header of a forecast, in the user's units: wind and gusts, temperatures, rain,
 * and the feels-like extremes only where they differ notably from the air temperature.
 */
data class RideWeather(
    val avgWind: Int,
    val gustMax: Int,
    val minT: Int?,
    val maxT: Int?,
    val minFeels: Int?,
    val fairAll: Double,
    val dryAll: Boolean,
    val maxFeels: Int?,
    val feelsWarmer: Int,
    val feelsCooler: Int,
) {
    /** The feels-like temperature, "3°" or "3–27°" when both extremes are kept; null with neither. */
    fun temperatureLabel(): String? = when {
        minFeels != null && maxFeels != null -> "$minFeels–$maxFeels°"
        minFeels != null -> "$minFeels°"
        maxFeels != null -> "$maxFeels°"
        else -> null
    }
}
