/*
 * Asks the service's runners endpoint for names matching a query and turns each returned entry
 * into a FoundRunner.
 */
package app.ui

import android.net.Uri
import org.json.JSONArray

/** Finding runners by name. */
object SearchApi {

    /** Findable live runners and race runners whose name contains [query]. */
    suspend fun searchRunners(query: String): List<FoundRunner> {
        val list = ApiRequest("/runners?q=" + Uri.encode(query), "GET", null, false, null).optJSONArray("runners") ?: JSONArray()
        return (0 until list.length()).map { i ->
            val r = list.getJSONObject(i)
            // Empty photo, code or race strings become null; a missing pid makes getString throw,
            // so one bad entry fails the whole search.
            FoundRunner(
                r.getString("pid"), r.optString("name"),
                r.optString("photo").takeIf { it.isNotEmpty() && !r.isNull("photo") },
                r.optBoolean("live"), r.optString("detail"),
                r.optString("code").takeIf { it.isNotEmpty() }, r.optString("race").takeIf { it.isNotEmpty() },
            )
        }
    }
}
