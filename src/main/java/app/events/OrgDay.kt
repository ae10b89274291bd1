package app.events

/** One scheduled day within an event. */
data class OrgDay(
    val id: String,
    val label: String,
    val from: String,
    val to: String,
    val start: String,
    val pace: Double,
    val stops: Double,
    val km: Double,
    val climb: Double,
    val points: List<Waypoint>,
    val fileName: String,
)
