package app.ui

import android.content.Context
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant

/** Races on the service: the race itself, its runners live, and the race runners this device follows. */
object RaceApi {

    /** Race [id]: course, landmarks and cut-offs. */
    suspend fun fetchRace(id: String): RfRace {
        val r = ApiRequest("/race/" + Uri.encode(id), "GET", null, false, null).getJSONObject("race")
        val course = r.optJSONArray("course") ?: JSONArray()
        val landmarks = r.optJSONArray("landmarks") ?: JSONArray()
        val cutoffs = r.optJSONArray("cutoffs") ?: JSONArray()
        return RfRace(
            id = r.getString("id"),
            name = r.optString("name"),
            date = r.optString("date").takeIf { it.isNotEmpty() && !r.isNull("date") },
            start = r.optString("start").takeIf { it.isNotEmpty() && !r.isNull("start") },
            tz = r.optString("tz", "UTC"),
            km = r.optDouble("km", 0.0),
            course = (0 until course.length()).map { course.getJSONArray(it).let { p -> doubleArrayOf(p.getDouble(0), p.getDouble(1)) } },
            landmarks = (0 until landmarks.length()).map { landmarks.getJSONObject(it).let { l -> Landmark(l.optString("name"), l.optDouble("km"), null) } },
            cutoffs = (0 until cutoffs.length()).map { cutoffs.getJSONObject(it).let { c -> Cutoff(c.optDouble("km"), c.optString("time").takeIf { t -> t.isNotEmpty() }?.let(Instant::parse)) } },
            dir = r.optString("dir").takeIf { it.isNotEmpty() && !r.isNull("dir") },
        )
    }

    /** The runners of race [id] live; [label] narrows them to names that contain it. */
    suspend fun fetchRaceRunners(id: String, label: String?): LiveFeed =
        feedOf(ApiRequest("/race/" + Uri.encode(id) + "/runners" + (label?.let { "?q=" + Uri.encode(it) } ?: ""), "GET", null, false, null))

    /** Follows (or stops following) runner [pid] of race [raceId], and keeps it on this device. */
    suspend fun saveFollow(context: Context, raceId: String, pid: String, on: Boolean) {
        ApiRequest("/follow", "POST", JSONObject().put("race", raceId).put("pid", pid).put("on", on), true, context)
        val follows = loadFollows(context).toMutableMap()
        follows[raceId] = follows[raceId].orEmpty().let { if (on) it + pid else it - pid }
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit()
            .putString("raceFollows", JSONObject(follows.mapValues { JSONArray(it.value.toList()) }).toString()).apply()
    }

    /** The race runners followed on this device, by race id. */
    fun loadFollows(context: Context): Map<String, Set<String>> {
        val json = context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getString("raceFollows", null)
            ?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return emptyMap()
        return json.keys().asSequence().associateWith { race ->
            json.getJSONArray(race).let { a -> (0 until a.length()).map(a::getString).toSet() }
        }
    }
}
