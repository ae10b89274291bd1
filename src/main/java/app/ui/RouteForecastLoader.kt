/*
 * Turns a route plan and start time into a weather summary for the run. fetchForecast builds a
 * request body from the plan's points, start and pace, gets the result from ForecastRepository and
 * hands the JSON to parseForecast. Parsed summaries are cached in memory under a key of plan id,
 * start, pace and points, and are reused for ten minutes. parseForecast reads a per-segment
 * analysis object and a verdict object, and falls back to values derived from the segments when
 * totals are missing. The object also holds shared flows for the run list, the latest value and a
 * refresh counter, which are read and written outside this code.
 */
package app.ui

import android.content.Context
import app.account.Units
import app.engine.ForecastRepository
import app.ui.ExposureLevel.Companion.parse as parseHeat
import app.ui.RunWeather as ForecastSummary
import app.ui.Seg as RouteSegment
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/** The callers' other name for [RouteForecastLoader], where the runs, their forecasts and the refresh counter are kept. */
typealias SharedSource = RouteForecastLoader

/** Fetch + parse analysis for a plan at a given start instant. */
object RouteForecastLoader {
    var db: com.google.firebase.firestore.FirebaseFirestore? = null
    var lastText: String? = null
    val latest = MutableStateFlow<Any?>(null)
    val latestState: StateFlow<Any?> = latest
    /**
     * Maps each request key to the epoch millis when it was stored and to the parsed summary.
     */
    val cache = ConcurrentHashMap<String, Pair<Long, ForecastSummary>>()
    val counter = MutableStateFlow(0)
    val counterState: StateFlow<Int> = counter
    // The user's own runs (SharedSource.runs), kept by RunListenerJob's snapshot listener on the
    // runs whose owner is the watched uid (pendingKey); countState is the refresh counter above.
    val emptyState = MutableStateFlow<List<RunPlan>?>(null)
    val runs get() = emptyState
    val countState get() = counter
    var pendingKey: String? = null
    var firestore: com.google.firebase.firestore.ListenerRegistration? = null

    /**
     * Null when the object is null, the key is absent or JSON null, or the value is not a number,
     * since optDouble yields NaN in that case.
     */
    fun doubleOrNull(k: String, j: JSONObject?): Double? =
        if (j != null && j.has(k) && !j.isNull(k)) j.optDouble(k).takeIf { !it.isNaN() } else null

    fun parseForecast(res: JSONObject, asOf: Instant, offline: Boolean): ForecastSummary {
        val a = res.optJSONObject("analysis")
        val v = res.optJSONObject("verdict")
        val segs = a?.optJSONArray("segs")?.let { arr ->
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                RouteSegment(
                    fromKm = o.optDouble("fromKm"), toKm = o.optDouble("toKm"),
                    lat = o.optDouble("lat"), lon = o.optDouble("lon"),
                    eta = o.optLong("eta"),
                    temp = doubleOrNull("temp", o), feels = doubleOrNull("feels", o), wbgt = doubleOrNull("wbgt", o),
                    heat = parseHeat(o.optString("heat").takeIf { it.isNotEmpty() && it != "null" }),
                    dew = doubleOrNull("dew", o), cost = doubleOrNull("cost", o),
                    head = o.optDouble("head", 0.0), speed = o.optDouble("speed", 0.0),
                    from = o.optDouble("from", 0.0), pop = doubleOrNull("pop", o),
                    hard = o.optString("hard").takeIf { it.isNotEmpty() && it != "null" },
                )
            }
        } ?: emptyList()
        // The segment with the highest wbgt, used when the analysis lacks its own heat or maxWbgt.
        val hot = segs.filter { it.wbgt != null }.maxByOrNull { it.wbgt!! }
        return ForecastSummary(
            start = res.optLong("start", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) },
            finish = res.optLong("finish", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) },
            opensAt = res.optLong("opensAt", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) },
            rating = v?.optString("rating")?.takeIf { it.isNotEmpty() && it != "null" },
            why = Units.convertUnits((v?.optString("why") ?: "").takeIf { it != "null" } ?: ""),
            costSec = doubleOrNull("costSec", a) ?: doubleOrNull("costSec", v),
            heat = parseHeat(a?.optString("heat")) ?: hot?.heat,
            wbgt = doubleOrNull("maxWbgt", a) ?: hot?.wbgt,
            dew = doubleOrNull("maxDew", a) ?: segs.mapNotNull { it.dew }.maxOrNull(),
            rainChance = doubleOrNull("rainChance", a)?.toInt(),
            rainMm = doubleOrNull("rain", a) ?: 0.0,
            startTemp = segs.firstOrNull()?.temp,
            maxFeels = segs.mapNotNull { it.feels }.maxOrNull(),
            avgSpeed = doubleOrNull("avgSpeed", a) ?: 0.0,
            avgHead = doubleOrNull("avgHead", a) ?: 0.0,
            segments = segs, updated = asOf, offline = offline,
            cost = doubleOrNull("cost", a),
        )
    }

    suspend fun fetchForecast(ctx: Context, plan: RunPlan, start: Instant, paceSecPerKm: Int): ForecastSummary {
        val pts = JSONArray(); plan.points.forEach { p -> pts.put(JSONArray().apply { p.forEach { put(it) } }) }
        // The points themselves are in the key, so a changed route maps to a new entry.
        val key = "${plan.id}|${start.toEpochMilli()}|$paceSecPerKm|$pts"
        // Reused when stored less than 600,000 ms (ten minutes) ago; older entries are refetched
        // and overwritten.
        cache[key]?.let { if (System.currentTimeMillis() - it.first < 10 * 60 * 1000) return it.second }
        val body = JSONObject().put("points", pts)
            .put("start", DateTimeFormatter.ISO_INSTANT.format(start))
            .put("pace", 3600.0 / paceSecPerKm).put("stops", 0).put("sport", "run")
        val r = ForecastRepository.fetchSummary(ctx.applicationContext, body)
        // Throws if the repository returned no JSON; the summary is stamped with r.fell when
        // present, else with now, and marked offline from r.tainted.
        val fc = parseForecast(r.json!!, r.fell ?: Instant.now(), r.tainted)
        cache[key] = System.currentTimeMillis() to fc
        return fc
    }
}
