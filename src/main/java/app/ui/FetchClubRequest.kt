/*
 * Loads one club by id over HTTP and turns a 404 or any other non-200 status into an AuthException
 * with a user-facing message. The JSON's club object becomes the returned club, and upcoming runs
 * are returned with it. Past runs are stored in ClubApi.cache under the club id as a side effect.
 */
package app.ui

import app.account.AuthException
import helpers.AppHelpers
import java.net.HttpURLConnection
import java.net.URL

class FetchClubRequest(private val clubId: String) {
    suspend fun fetch(): Pair<RfClub, List<ClubRun>> {
        val url = URL("https://clubs.example/api/club/$clubId"); val c = url.openConnection() as HttpURLConnection
        c.connectTimeout = 15_000; c.readTimeout = 20_000
        // The body is read before the finally disconnects, so the connection is released on both
        // the throwing and the successful path.
        val o = try {
            if (c.responseCode == 404) throw AuthException("That club isn’t on RunFast.")
            if (c.responseCode != 200) throw AuthException("Couldn’t load the club. Check your connection and try again.")
            org.json.JSONObject(c.inputStream.bufferedReader().use { it.readText() })
        } finally { c.disconnect() }
        val club = AppHelpers.parseGroup(o.getJSONObject("club"))
        val upcoming = o.optJSONArray("runs")?.let { arr ->
            (0 until arr.length()).mapNotNull { i -> val ro = arr.getJSONObject(i)
                // Entries that parseClub rejects are dropped, and a missing or unparseable next
                // time becomes null rather than failing the list.
                ClubApi.parseClub(ro)?.copy(club = clubId)?.let { r -> ClubRun(r, ro.optString("next").takeIf { it.isNotEmpty() }?.let { runCatching { java.time.Instant.parse(it) }.getOrNull() }, ro.optString("date"), ro.optBoolean("weekly"), ro.optInt("going")) } }
        } ?: emptyList()
        val past = o.optJSONArray("past")?.let { arr ->
            (0 until arr.length()).mapNotNull { i -> val ro = arr.getJSONObject(i)
                // Past entries may come without a "p" array; add an empty one before parsing.
                if (!ro.has("p")) ro.put("p", org.json.JSONArray())
                ClubApi.parseClub(ro)?.copy(club = clubId)?.let { r -> ClubRun(r, null, ro.optString("date"), false, ro.optInt("going")) } }
        } ?: emptyList()
        ClubApi.cache[clubId] = past
        return club to upcoming
    }
}
