package app.ui

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant

/** The service's people and live endpoints. */
object RunfastApi {

    /** The live feed behind a follow link: who it belongs to and where they are. */
    suspend fun fetchLiveFeed(id: String): LiveFeed = feedOf(ApiRequest("/live/" + Uri.encode(id), "GET", null, true, null))

    // ---- following: follow by link or code, the runners one follows ----

    /** Follows the owner of a follow link or code, as this user or this device; returns who they are. */
    suspend fun followWithCode(context: android.content.Context, code: String): Person {
        val p = ApiRequest("/follow", "POST", JSONObject().put("code", code), true, context).getJSONObject("person")
        return Person(p.getString("pid"), p.optString("name"), p.str("photo"))
    }

    /** The live feed of everyone this user (or this device) follows. */
    suspend fun fetchFollowedRunners(context: android.content.Context): LiveFeed =
        feedOf(ApiRequest("/following", "GET", null, true, context))

    /** Moves the follows made on this device while signed out to the signed-in user. */
    suspend fun claimDeviceFollows(context: android.content.Context) {
        ApiRequest("/follow/claim", "POST", JSONObject().put("device", SessionApi.getDeviceId(context)), true, context)
    }

    /** Stops following [pid]. */
    suspend fun unfollow(context: android.content.Context, pid: String) {
        ApiRequest("/unfollow", "POST", JSONObject().put("pid", pid), true, context)
    }

    // ---- club live (clubs helper) ----

    /** A club's runners as the live feed shows them (club live, clublive/{slug}). */
    suspend fun fetchClub(id: String): LiveFeed =
        feedOf(ApiRequest("/club/" + Uri.encode(id) + "/live", "GET", null, true, null))
}

private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key).takeIf { it.isNotEmpty() }
private fun JSONObject.int(key: String): Int? = if (isNull(key) || !has(key)) null else optInt(key)
private fun JSONObject.long(key: String): Long? = if (isNull(key) || !has(key)) null else optLong(key)
private fun JSONObject.dbl(key: String): Double? = if (isNull(key) || !has(key)) null else optDouble(key).takeIf { !it.isNaN() }
private fun JSONObject.instant(key: String): Instant? = str(key)?.let { runCatching { Instant.parse(it) }.getOrNull() }
private fun JSONArray.point(): DoubleArray = DoubleArray(length()) { optDouble(it) }

/** A live feed `{now, runners, count}`. */
internal fun feedOf(json: JSONObject): LiveFeed {
    val runners = json.optJSONArray("runners") ?: JSONArray()
    return LiveFeed(
        now = json.optLong("now", System.currentTimeMillis()),
        runners = (0 until runners.length()).mapNotNull { runners.optJSONObject(it)?.let(::parseLiveRunner) },
        count = if (json.has("count") && !json.isNull("count")) json.optInt("count") else null,
    )
}

/** One runner of a live feed. */
private fun parseLiveRunner(o: JSONObject): LiveRunner {
    val line = o.optJSONArray("line") ?: JSONArray()
    return LiveRunner(
        pid = o.optString("pid"),
        name = o.optString("name"),
        photo = o.str("photo"),
        status = StreamStatus.values().firstOrNull { it.key == o.optString("status") } ?: StreamStatus.Waiting,
        raceId = o.str("raceId"),
        raceName = o.str("raceName"),
        runId = o.str("runId"),
        runName = o.str("runName"),
        km = o.optDouble("km", 0.0),
        total = o.optDouble("total", 0.0),
        pace = o.int("pace"),
        planStart = o.instant("planStart"),
        planPace = o.int("planPace"),
        finish = o.instant("finish"),
        next = o.optJSONObject("next")?.let { Checkpoint(it.optString("name"), it.dbl("km"), it.instant("at")) },
        last = o.optJSONArray("last")?.point(),
        lastAt = o.long("lastAt"),
        line = (0 until line.length()).mapNotNull { line.optJSONArray(it)?.point() },
        seen = o.long("seen"),
        goal = o.int("goal"),
        tagline = o.str("tagline"),
        entry = o.optJSONObject("entry")?.let {
            Entry(it.optString("raceId"), it.optString("raceName"), it.str("date"), it.str("start"), it.str("tz"), it.int("goal"), it.str("tagline"))
        },
        ghost = o.optJSONObject("ghost")?.let { Ghost(it.dbl("lat"), it.dbl("lon"), it.dbl("km"), it.dbl("diff")) },
        started = o.instant("started"),
        taps = o.optJSONObject("taps")?.let { TapInfo(it.optInt("count")) },
        paceRaw = o.dbl("paceRaw"),
        splits = o.optJSONArray("splits")?.let { s -> (0 until s.length()).mapNotNull { s.optJSONObject(it) }.map { Split(it.optDouble("km"), it.optLong("sec")) } }.orEmpty(),
    )
}
