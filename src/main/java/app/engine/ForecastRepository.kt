package app.engine

import android.content.Context
import app.account.Units
import app.events.DateFormats
import app.events.Outing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

// Forecast plumbing: the cached text fetch, the summary parse, and the mapping of the local
// Checkpoint result into the UI's [Forecast] model. The distance unit is applied app-side below.
internal object ForecastRepository {
    private val cache = ConcurrentHashMap<String, CachedText>()

    /**
     * Result of [fetchText]: status code, body, when the body was fetched, and whether it was
     * replayed from the disk copy after a transport error.
     */
    data class FetchResult(val status: Int, val text: String, val fetched: Instant?, val stale: Boolean)

    // Fetch with a 20-minute TTL: the in-memory cache, then the `wx-<hash>.json` disk copy in the
    // cache dir, then the network. 2xx responses are remembered in both; other statuses are
    // returned uncached. On an [IOException] the disk copy is replayed as stale, else it is rethrown.
    suspend fun fetchText(context: Context, url: String): FetchResult {
        // The 1_200_000 ms TTL is 20 minutes, measured from when the text was first stored, not
        // from when it was last read.
        cache[url]?.takeIf { System.currentTimeMillis() - it.at < 1_200_000L }?.let {
            return FetchResult(it.status, it.text, it.fetched, false)
        }
        // The name comes from the first 12 bytes of the SHA-256 of the URL, which gives 24 hex
        // characters, like "wx-<24 hex>.json". It is the same for the same URL across runs.
        val file = File(context.cacheDir, "wx-${MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
            .take(12).joinToString("") { "%02x".format(it) }}.json")
        // A fresh disk copy is served without touching the network.
        withContext(Dispatchers.IO) { readCacheFile(file) }
            ?.takeIf { System.currentTimeMillis() - it.optLong("at") < 1_200_000L }
            ?.let { row ->
                val at = parseFetched(row.optString("fetched"))
                // This keeps the disk row's original "at", so the memory entry expires when the
                // disk copy does. Only 2xx bodies are ever written, and any of them is replayed as
                // 200.
                cache[url] = CachedText(row.optLong("at"), 200, row.getString("text"), at)
                return FetchResult(200, row.getString("text"), at, false)
            }
        try {
            val (status, text, fetched) = withContext(Dispatchers.IO) { Checkpoint.fetchRemoteText(url) }
            // Non-2xx responses skip both caches, so a later call retries the network instead of
            // replaying an error body.
            if (status !in 200..299) return FetchResult(status, text, fetched, false)
            cache[url] = CachedText(System.currentTimeMillis(), status, text, fetched)
            withContext(Dispatchers.IO) { writeCacheFile(file, fetched, text) }
            return FetchResult(status, text, fetched, false)
        } catch (e: IOException) {
            // Transport error: replay the last disk copy if there is one, else rethrow.
            withContext(Dispatchers.IO) { readStaleCache(file) }?.let { row ->
                return FetchResult(200, row.getString("text"), parseFetched(row.optString("fetched")), true)
            }
            // This is reached only when the network failed and no disk copy exists. A stale replay
            // does not refresh the memory cache.
            throw e
        }
    }

    private data class CachedText(val at: Long, val status: Int, val text: String, val fetched: Instant?)
    // Round half up to the nearest integer.
    fun roundHalfUp(d: Double): Int = kotlin.math.floor(d + 0.5).toInt()

    // The number under [key], or null when it is absent, JSON null or not a number.
    fun optDoubleOrNull(key: String, json: JSONObject): Double? =
        if (json.isNull(key) || !json.has(key)) null else json.optDouble(key).takeUnless { it.isNaN() }

    // A cached entry's "fetched" stamp; empty, "null" or unparsable gives null.
    private fun parseFetched(raw: String?): Instant? =
        raw?.takeUnless { it.isEmpty() || it == "null" }?.let { runCatching { Instant.parse(it) }.getOrNull() }

    // Summary run of the local Checkpoint with segments skipped; null when there is no result
    // or its rating is unknown.
    suspend fun parseSummary(context: Context, json: JSONObject): DaySummary? {
        // put mutates the caller's object. In buildForecast this runs after runForecast, so "segs"
        // = false never reaches the forecast input.
        val raw = Checkpoint.from(context).runSummary(json.put("segs", false), { _, _ -> })
            ?: return null
        // An unrecognised rating discards the whole summary rather than guessing one.
        val rating = Rating.parse(raw.optString("rating")) ?: return null
        return DaySummary(
            rating = rating,
            effort = raw.optDouble("effort", 0.0),
            shares = raw.optJSONObject("shares")?.let { s ->
                s.keys().asSequence().associateWith { s.optDouble(it) }
            } ?: emptyMap(),
            wet = raw.optDouble("wet").takeUnless { it.isNaN() }, high = raw.optDouble("high").takeUnless { it.isNaN() },
            low = raw.optDouble("low").takeUnless { it.isNaN() },
        )
    }

    // Runs the Checkpoint forecast for [outing] and maps the result into a [Forecast]; while the
    // window has not opened yet the summary is attached as well.
    suspend fun buildForecast(context: Context, outing: Outing): Forecast {
        // A missing start is reported as IOException, so callers handle it on the same path as
        // transport failures.
        val start = outing.start ?: throw IOException("no start time")
        val json = JSONObject()
            .put("points", JSONArray().apply {
                outing.day.points.forEach { p -> put(JSONArray().apply { p.forEach { put(it) } }) }
            })
            .put("start", DateFormats.isoFormatter.format(start))
            .put("pace", outing.day.pace).put("stops", outing.day.stops).put("sport", "run")
        // These are filled through the appendSource callback during runForecast. flagged is read
        // under its own monitor afterwards.
        val flagged = arrayListOf<Instant>()
        val tainted = Ref.BooleanRef()
        val j = Checkpoint.from(context).runForecast(json, appendSource(context, tainted, flagged))
        // A value of 0 or below means the key is absent; only positive epoch millis become an
        // Instant.
        val opensAt = j.optLong("opensAt", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) }
        val verdict = j.optJSONObject("verdict")
        // With no usable verdict rating, a pending window counts as Soon and anything else as
        // Done.
        val rating = Rating.parse(verdict?.optString("rating"))
            ?: if (opensAt != null) Rating.Soon else Rating.Done
        val bestStart = j.optLong("start", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) }
        val bestFinish = j.optLong("finish", 0).takeIf { it > 0 }?.let { Instant.ofEpochMilli(it) }

        // Parse the `analysis` object into [RideAnalysis].
        val ride = j.optJSONObject("analysis")?.let { a ->
            RideAnalysis(
                avgHead = a.optDouble("avgHead", 0.0), avgSpeed = a.optDouble("avgSpeed", 0.0),
                maxGust = a.optDouble("maxGust", 0.0), maxGustKm = a.optDouble("maxGustKm", 0.0),
                maxSide = a.optDouble("maxSide", 0.0), rain = a.optDouble("rain", 0.0),
                firstRainKm = optDoubleOrNull("firstRainKm", a),
                minT = optDoubleOrNull("minT", a), maxT = optDoubleOrNull("maxT", a),
                minFeels = optDoubleOrNull("minFeels", a), maxFeels = optDoubleOrNull("maxFeels", a),
                maxFeelsKm = optDoubleOrNull("maxFeelsKm", a),
                shares = a.optJSONObject("shares")?.let { s -> s.keys().asSequence().associateWith { k -> s.optDouble(k) } } ?: emptyMap(),
                complete = a.optBoolean("complete", true),
                segs = a.optJSONArray("segs")?.let { arr -> (0 until arr.length()).map { i ->
                    arr.getJSONObject(i).let { s -> RideSegment(s.optDouble("fromKm"), s.optDouble("toKm"),
                        s.optDouble("lat"), s.optDouble("lon"), s.optDouble("bearing"), s.optLong("eta"),
                        s.optDouble("head", 0.0), s.optString("effect"), s.optDouble("speed", 0.0),
                        s.optDouble("from", 0.0), s.optDouble("gust", 0.0),
                        optDoubleOrNull("temp", s), s.optDouble("precip", 0.0), s.optDouble("side", 0.0),
                        optDoubleOrNull("feels", s)) } } } ?: emptyList(),
            )
        }

        // Verdict scalars plus the day's pace, stops and lean.
        val side = verdict?.optDouble("side", 0.0) ?: 0.0
        val effort = verdict?.optDouble("effort", 0.0) ?: 0.0
        val pace = outing.day.pace
        val stops = outing.day.stops
        // optString yields "null" for a JSON null, so that, empty and absent all fall back to
        // "mixed".
        val lean = verdict?.optString("lean").takeUnless { it.isNullOrEmpty() || it == "null" } ?: "mixed"

        // Weather header from the analysis; feels-like extremes only count when they differ from the
        // air temperature by at least 2 degrees. No analysis, no header.
        val weather = j.optJSONObject("analysis")?.let { a ->
            val tLow = optDoubleOrNull("minT", a)?.let { roundHalfUp(it) }
            // For minT 5.4 and minFeels 2.6, the values round to 5 and 3. Since 3 <= 5 - 2, the
            // feels value is kept and feelsWarmer = 5 - 3 = 2.
            val fLow = optDoubleOrNull("minFeels", a)?.takeIf { tLow != null && roundHalfUp(it) <= tLow - 2 }   // feels notably colder
            val tHigh = optDoubleOrNull("maxT", a)?.let { roundHalfUp(it) }
            // For maxT 20.4 and maxFeels 21.6, the values round to 20 and 22. Since 22 >= 22, the
            // feels value is kept and feelsCooler = 2.
            val fHigh = optDoubleOrNull("maxFeels", a)?.takeIf { tHigh != null && roundHalfUp(it) >= tHigh + 2 } // feels notably hotter
            // When milesState is on, speeds are scaled by 0.621371 before rounding, so 20 becomes
            // 12.43, which rounds to 12.
            RideWeather(
                avgWind = roundHalfUp((optDoubleOrNull("avgSpeed", a) ?: 0.0).let { if (Units.milesState.value) it * 0.621371 else it }),
                gustMax = roundHalfUp((optDoubleOrNull("maxGust", a) ?: 0.0).let { if (Units.milesState.value) it * 0.621371 else it }),
                minT = optDoubleOrNull("minT", a)?.let { Units.toDisplayTemp(it) }, maxT = optDoubleOrNull("maxT", a)?.let { Units.toDisplayTemp(it) },
                minFeels = fLow?.let { Units.toDisplayTemp(it) }, fairAll = optDoubleOrNull("rain", a) ?: 0.0,
                dryAll = optDoubleOrNull("firstRainKm", a) == null,
                maxFeels = fHigh?.let { Units.toDisplayTemp(it) },
                feelsWarmer = if (fLow != null) (tLow ?: 0) - roundHalfUp(fLow) else 0,
                feelsCooler = if (fHigh != null) roundHalfUp(fHigh) - (tHigh ?: 0) else 0,
            )
        }
        // The Checkpoint text is converted here because the distance unit is applied app-side, not
        // by the Checkpoint.
        val baseForecast = Forecast(rating, opensAt, bestStart, bestFinish, Units.convertUnits(j.optString("describe")),
            Units.convertUnits(verdict?.optString("why").orEmpty()), Units.convertUnits(verdict?.optString("plus").orEmpty()),
            appendSource = synchronized(flagged) { flagged.lastOrNull() },
            fell = tainted.element, summary = null, ride = ride, weather = weather, side = side, effort = effort,
            pace = pace, stops = stops, lean = lean)
        // The title gains the "· feels" suffix only when the weather header yields a temperature
        // label.
        val titled = weather?.temperatureLabel()?.let { baseForecast.copy(title = "${baseForecast.title} · feels $it") }
            ?: baseForecast
        // A summary is run only while opensAt is set, meaning the window has not opened yet.
        if (opensAt == null) return titled

        // A failed summary leaves the forecast without one.
        return titled.copy(summary = runCatching { parseSummary(context, json) }.getOrNull())
    }

    data class SummaryFetch(val json: JSONObject?, val fell: Instant?, val tainted: Boolean)

    // Runs the Checkpoint on [json]; returns its result with the latest flagged instant and the taint flag.
    suspend fun fetchSummary(context: Context, json: JSONObject): SummaryFetch {
        val flagged = arrayListOf<Instant>()
        val tainted = Ref.BooleanRef()
        return SummaryFetch(
            Checkpoint.from(context).runForecast(json, appendSource(context, tainted, flagged)),
            synchronized(flagged) { flagged.lastOrNull() }, tainted.element)
    }

}
