package app.ui

import android.content.Context
import app.compose.helpers.CommonHelpers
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

    /** Shares the user's follow link, made on first use, through Android's share sheet. */
    suspend fun shareLiveTracking(context: Context) {
        CommonHelpers.shareLink(context, createShareLink(false).second, "Follow me live on RunFast:")
    }
}
