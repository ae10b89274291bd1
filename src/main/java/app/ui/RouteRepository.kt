package app.ui

import org.json.JSONObject

/** The user's routes and links on the service. */
object RouteRepository {

    /**
     * The user's follow link as (slug, url), made on first use; [reset] replaces it with a new
     * one, so the old link stops working.
     */
    suspend fun createShareLink(reset: Boolean): Pair<String, String> {
        val json = ApiRequest("/live/link", "POST", JSONObject().put("reset", reset), true, null)
        return json.getString("slug") to json.getString("url")
    }
}
