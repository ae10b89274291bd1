package app.ui

import java.time.Instant

/** One runner shown live. */
data class LiveRunner(
    val pid:   String,
    val name:  String,
    val photo: String?,
    val status: StreamStatus,
    val raceId:   String?,
    val raceName: String?,
    val runId:    String?,
    val runName:  String?,
    val km: Double,
    val total: Double,
    val pace:  Int?,
    val planStart: Instant?,
    val planPace: Int?,
    val finish: Instant?,
    val next:  Checkpoint?,
    val last:  DoubleArray?,
    val lastAt: Long?,
    val line:  List<DoubleArray>,
    val seen:  Long?,
    val goal: Int?,
    val tagline: String?,
    val entry: Entry?,
    val ghost: Ghost?,
    val started: Instant?,
    val taps: TapInfo?,
    val paceRaw: Double?,
    val splits: List<Split> = emptyList(),
) {
    /**
     * Gives the first word of the trimmed name, e.g. "  Ana  Lee " gives "Ana". A blank name falls
     * back to the whole name unchanged.
     */
    val firstName: String
        get() = name.trim().split(Regex("\\s+")).firstOrNull()?.takeIf { it.isNotEmpty() } ?: name

    /**
     * Only Live, Delayed, NoSignal and Paused count as active.
     */
    val isActive: Boolean
        get() = status == StreamStatus.Live || status == StreamStatus.Delayed ||
            status == StreamStatus.NoSignal || status == StreamStatus.Paused

    // ---- as the live map and the runner sheet read a runner ----

    /** The runner's id (pid). */
    val id: String get() = pid

    /** The race the runner is in, if any (raceId). */
    val eventId: String? get() = raceId

    val photoUrl: String? get() = photo

    /** The name without the " (demo)" of demo runners. */
    val displayName: String get() = name.removeSuffix(" (demo)")

    /** What the runner is out on: their race, else their run. */
    val headline: String? get() = raceName ?: runName

    /** Where the runner was last seen, or null before the first fix. */
    val location: Location? get() = last?.takeIf { it.size >= 2 }?.let { Location(it[0], it[1]) }

    val isLive: Boolean get() = status == StreamStatus.Live

    val distanceKm: Double get() = km

    val distanceMeters: Double get() = km * 1000

    /** The next named point ahead, with its km and the time the runner should reach it, when known. */
    val nextCheckpoint: NextPoint? get() = next?.let { NextPoint(it.name, it.km ?: km, it.at) }

    val finishTime: java.time.Instant? get() = finish

    val startedAt: java.time.Instant? get() = started

    /** Pace now, seconds per km. */
    val currentPace: Double? get() = paceRaw

    /** Goal pace, seconds per km: the planned pace. */
    val goalPace: Int? get() = planPace

    /** Goal time, seconds. */
    val goalSeconds: Int? get() = goal

    val motto: String? get() = tagline

    /** What the runner's race entry says: their goal and their line. */
    val profile: Profile? get() = entry?.let { Profile(it.goal, it.tagline) }

    /** How the runner stands against their goal: ahead (negative) or behind (positive), in seconds. */
    val goalStatus: GoalStatus? get() = ghost?.diff?.let { GoalStatus(it) }

    /** The runner's tracker: live with a signal, or not. */
    val tracker: Tracker get() = Tracker(isActive, status != StreamStatus.NoSignal)

    /** The line the runner has run, or null before they started. */
    val track: List<DoubleArray>? get() = line.takeIf { it.isNotEmpty() }

    /** Pace now as "m:ss /km" (or "/mi" when [miles]). */
    fun paceSummary(miles: Boolean): String? = formatPace(miles)

    class Location(val lat: Double, val lng: Double)
    class NextPoint(val name: String, val km: Double, val time: java.time.Instant?)
    class GoalStatus(val deltaSeconds: Double)
    class Tracker(val isActive: Boolean, val hasSignal: Boolean)
    class Profile(val goalSeconds: Int?, val motto: String?)

    /** The runner's pace with its unit suffix, or null when no pace is known. */
    fun formatPace(imperial: Boolean): String? {
        // Reads paceRaw, not pace, so a runner with pace set but paceRaw null still gets null.
        val m = paceRaw ?: return null
        return PaceFormat.format(imperial, m) + if (imperial) " /mi" else " /km"
    }
}
