package tech.albeza.app.widget

import android.content.Context
import app.account.Units
import app.runs.ui.RunUiUtils
import app.ui.DifficultyMapper
import app.ui.InRun
import app.ui.RaceRepository
import app.ui.RouteForecastLoader
import app.ui.RunPlan
import app.ui.RunWeather
import app.ui.formatDayLabel
import app.ui.formatDuration
import app.ui.groupSegments
import java.time.Instant
import kotlin.math.abs
import nextrun.WidgetSnapshot

/**
 * The next of [runs] (the user's own) and [clubRuns] (club runs they are in) as a widget snapshot,
 * with the forecast at its start. A club run joined for one date starts on that date. Without an
 * upcoming run the snapshot carries a message instead.
 */
suspend fun RunUiUtils.buildRunSummary(context: Context, runs: List<RunPlan>, clubRuns: List<InRun>): WidgetSnapshot {
    val now = Instant.now()
    val next = (runs.map { it to null } + clubRuns.map { it.run to it })
        .mapNotNull { (run, inRun) ->
            val date = inRun?.date?.takeIf { !inRun.weekly }
            val at = (if (date != null) run.copy(once = date) else run).nextStart(now)
            at?.let { Triple(run, inRun, it) }
        }
        .minByOrNull { it.third }
        ?: return emptyRunState("No upcoming runs. Plan one in RunFast to see it here.")
    val (run, inRun, at) = next
    val forecast = runCatching { RouteForecastLoader.fetchForecast(context, run, at, run.pace) }
    val w: RunWeather? = forecast.getOrNull()
    // The race entry gives the goal and whether live tracking is on; a failed load shows neither.
    val entry = runCatching { RaceRepository.fetchRaces()[run.id] }.getOrNull()
    val miles = Units.milesState.value
    val paceSec = if (miles) (run.pace * 1.609344).toInt() else run.pace
    val meta = listOfNotNull(
        "%d:%02d /%s".format(paceSec / 60, paceSec % 60, if (miles) "mi" else "km"),
        "${Units.toDisplayDistance(run.km)} ${if (miles) "mi" else "km"}",
        if (run.up > 0.0) "↑ ${(if (miles) run.up * 3.28084 else run.up).toInt()} ${if (miles) "ft" else "m"}" else null,
    ).joinToString(" · ")
    fun temp(c: Double?) = c?.let { "${Units.toDisplayTemp(it)}°" } ?: "–"
    val segs = w?.segments.orEmpty()
    val route = run.thumb.map { it[0] to it[1] }
    // Each thumbnail point takes the level of the nearest forecast segment.
    val routeLevels = if (segs.isEmpty()) emptyList() else route.map { (lat, lon) ->
        DifficultyMapper.parseDifficulty(segs.minBy { abs(it.lat - lat) + abs(it.lon - lon) }).ordinal
    }
    return WidgetSnapshot(
        id = run.id,
        name = run.name,
        whenText = formatDayLabel(at, run),
        meta = meta,
        race = run.isRace,
        goal = entry?.goal?.let { formatDuration(it) },
        live = entry?.live == true,
        club = inRun?.clubName,
        clubColour = inRun?.clubColour,
        // The verdict is what the weather adds to the run, as minutes and seconds.
        cost = w?.costSec?.let { c ->
            val s = abs(c).toInt()
            (if (c < 0) "−" else "+") + "%d:%02d".format(s / 60, s % 60)
        },
        opens = w?.opensAt != null,
        failed = forecast.isFailure,
        level = DifficultyMapper.fromRide(w)?.ordinal,
        start = temp(w?.startTemp),
        feels = temp(w?.maxFeels),
        dew = temp(w?.dew),
        rain = w?.rainChance?.let { "$it%" } ?: "–",
        bands = groupSegments(segs).map { (level, share) -> level.ordinal to share.toFloat() },
        route = route,
        routeLevels = routeLevels,
        updated = System.currentTimeMillis(),
        empty = null,
    )
}
