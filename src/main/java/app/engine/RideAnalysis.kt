package app.engine

/**
 * The engine's analysis of the route at the planned pace: wind, rain and temperature figures
 * (km/h, mm, °C, km from the start) and the route's segments. Figures the engine leaves out are null.
 */
data class RideAnalysis(
    val avgHead: Double,
    val avgSpeed: Double,
    val maxGust: Double,
    val maxGustKm: Double,
    val maxSide: Double,
    val rain: Double,
    val firstRainKm: Double?,
    val minT: Double?,
    val maxT: Double?,
    val minFeels: Double?,
    val maxFeels: Double?,
    val maxFeelsKm: Double?,
    val shares: Map<String, Double>,
    val complete: Boolean,
    val segs: List<RideSegment>,
)

/** One segment of the route: where it is, when the runner reaches it (epoch ms) and its weather. */
data class RideSegment(
    val fromKm: Double,
    val toKm: Double,
    val lat: Double,
    val lon: Double,
    val bearing: Double,
    val eta: Long,
    val head: Double,
    val effect: String,
    val speed: Double,
    val from: Double,
    val gust: Double,
    val temp: Double?,
    val precip: Double,
    val side: Double,
    val feels: Double?,
)
