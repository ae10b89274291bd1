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

    /** The runner's pace with its unit suffix, or null when no pace is known. */
    fun formatPace(imperial: Boolean): String? {
        // Reads paceRaw, not pace, so a runner with pace set but paceRaw null still gets null.
        val m = paceRaw ?: return null
        return PaceFormat.format(imperial, m) + if (imperial) " /mi" else " /km"
    }
}
