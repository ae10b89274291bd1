package nextrun

/**
 * What the next-run widget shows. NextRunWorker stores it as JSON under "snap" in the
 * "runfast.widget" preferences; the widget reads it back (ClubUiUtils.snapshotFromJson).
 * [empty] holds the message shown instead of a run (signed out, no upcoming run); it is null
 * when the snapshot describes a run.
 */
data class WidgetSnapshot(
    val id: String?,
    val name: String,
    val whenText: String,
    val meta: String,
    val race: Boolean,
    val goal: String?,
    val live: Boolean,
    val club: String?,
    val clubColour: String?,
    val cost: String?,
    val opens: Boolean,
    val failed: Boolean,
    val level: Int?,
    val start: String,
    val feels: String,
    val dew: String,
    val rain: String,
    /** (HeatLevel ordinal, share of the route) per band. */
    val bands: List<Pair<Int, Float>>,
    /** Route thumbnail as (latitude, longitude) pairs. */
    val route: List<Pair<Double, Double>>,
    /** HeatLevel ordinal of each route point, or empty when the weather isn't known. */
    val routeLevels: List<Int>,
    val updated: Long?,
    val empty: String?,
)
