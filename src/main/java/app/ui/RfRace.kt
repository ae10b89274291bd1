/*
 * Describes a race with its course coordinates, landmarks, cutoffs, distance in km and timezone.
 */
package app.ui

data class RfRace(
    val id: String, val name: String, val date: String?, val start: String?,
    val tz: String, val km: Double, val course: List<DoubleArray>,
    val landmarks: List<Landmark>, val cutoffs: List<Cutoff>, val dir: String?
)
