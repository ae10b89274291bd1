package app.ui

import android.content.Context
import app.engine.ForecastRepository
import app.geo.distanceKm
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

// Heat risk at the runner's current position along the route, taken from the
// route forecast. Forecasts are cached for ten minutes.
object HeatRiskCalculator {
    /**
     * Maps key to (fetch time in ms, forecast). Entries are only added or overwritten here. A
     * stored null forecast is fetched again.
     */
    val cache = ConcurrentHashMap<String, Pair<Long, RunWeather?>>()

    /**
     * Returns null if the runner is neither active nor finished, no route has two or more points,
     * or there is no seen time.
     */
    suspend fun computeHeatRisk(context: Context, liveRunner: LiveRunner, race: RfRace?): Here? {
        // Only for active or finished runners
        if (!liveRunner.isActive && liveRunner.status != StreamStatus.Finished) return null

        // The race course wins over the runner's own line; a path needs at least two points.
        val route = race?.course?.takeIf { it.size >= 2 } ?: liveRunner.line.takeIf { it.size >= 2 } ?: return null
        val seen = (liveRunner.seen ?: return null)
        val start = liveRunner.planStart
        val km: Double = liveRunner.km
        // Measured pace if plausible; otherwise the planned pace, else 6:00 min/km.
        val measuredSec: kotlin.Double? =
            if (start != null && km >= 1.0) ((seen - start.toEpochMilli()) / 1000.0 / km)
                .takeIf { it in 150.0..1500.0 } else null
        // Example: 5 km in 1500 s gives 300 s/km. A rounded pace of 307 becomes 300.
        val paceSec: kotlin.Double = measuredSec ?: liveRunner.planPace?.toDouble() ?: 360.0
        // Pace rounded to 15 s and clamped to 150..1500 s/km.
        val paceRounded = (Math.round(paceSec / 15) * 15).toInt().coerceIn(150, 1500)

        // Total route length, summed over consecutive point pairs.
        var routeKm = 0.0
        for (index in 1 until route.size) {
            routeKm = distanceKm(route[index - 1], route[index]) + routeKm
        }
        // With a race, scale the covered distance onto the course line.
        val lineKm = if (race != null && race.km > 0.0) km * routeKm / race.km else routeKm
        // Without a race or known start, derive the start from the distance at the rounded pace.
        val effStart = if (race != null && start != null) start
            else Instant.ofEpochMilli(seen - (paceRounded * lineKm * 1000).toLong())

        // Key quantised to the minute (consecutive ticks hit the cache).
        val key = "${if (race != null) race.id else liveRunner.pid}|${effStart.toEpochMilli() / 60000}|$paceRounded|${route.size}"
        // Entries older than ten minutes are ignored, then refetched and overwritten.
        val cached = cache[key]?.takeIf { System.currentTimeMillis() - it.first < 10 * 60_000L }
        val w = cached?.second ?: run {
            val coords = JSONArray().apply {
                route.forEach { p -> put(JSONArray().apply { for (value in p) put(value) }) }
            }
            // Pace is sent in km/h, e.g. 300 s/km gives 12.0.
            val ja = JSONObject()
                .put("points", coords)
                .put("start", DateTimeFormatter.ISO_INSTANT.format(effStart))
                .put("pace", 3600.0 / paceRounded)
                .put("stops", 0)
                .put("sport", "run")
            val (json, fell, tainted) = ForecastRepository.fetchSummary(context.applicationContext, ja)
            RouteForecastLoader.parseForecast(json!!, fell ?: Instant.now(), tainted)
                .also { cache[key] = System.currentTimeMillis() to it }
        }
        // Segment containing the current position, else the last one.
        val here = w.segments.firstOrNull { lineKm >= it.fromKm && lineKm < it.toKm }
            ?: w.segments.lastOrNull() ?: return null
        // Without a given level, derive it from the WBGT.
        val watch = here.heat ?: here.wbgt?.toDouble()?.let { wbgt ->
            if (wbgt >= 27.8) ExposureLevel.Extreme
            else if (wbgt >= 22.8) ExposureLevel.High
            else if (wbgt >= 18.3) ExposureLevel.Moderate
            else ExposureLevel.Low
        }

        return Here(watch, here.feels, route, w.segments, lineKm)
    }
}
