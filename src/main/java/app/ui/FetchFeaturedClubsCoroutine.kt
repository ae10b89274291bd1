/*
 * Makes a blocking GET for the featured clubs, parses each entry of the "clubs" array with
 * AppHelpers.parseGroup and copies its fields into an RfClub. Network and JSON errors are not
 * caught, so they reach the caller.
 */
package app.ui

import helpers.AppHelpers
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Fetches the featured clubs list from the server. */
@Suppress("unused")
internal fun fetchFeaturedClubsCoroutine(): List<RfClub> {
    val conn =
        URL("https://app.example/api/featured").openConnection() as HttpURLConnection
    conn.connectTimeout = 10000
    conn.readTimeout = 12000
    // The finally block disconnects even when the read throws; the exception still propagates.
    val text = try {
        conn.getInputStream().bufferedReader().use { it.readText() }
    } finally {
        conn.disconnect()
    }
    // A missing "clubs" key gives an empty range, so arr!! below is only reached when arr is
    // non-null.
    val arr = JSONObject(text).optJSONArray("clubs")
    return (0 until (arr?.length() ?: 0)).map {
        val g = AppHelpers.parseGroup(arr!!.getJSONObject(it))
        RfClub(
            g.slug,
            g.name,
            g.line,
            g.logo,
            g.colour,
            g.accent,
            g.website,
            g.tz,
            g.open,
            g.members,
            g.status,
            g.manager,
            true,
        )
    }
}
