package app.engine

/**
 * The engine's summary of a day: its rating and effort, the share of the route under each
 * condition (by name), and the wet, high and low figures when the engine gives them.
 */
data class DaySummary(
    val rating: Rating,
    val effort: Double,
    val shares: Map<String, Double>,
    val wet: Double?,
    val high: Double?,
    val low: Double?,
)
