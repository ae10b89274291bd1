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

    // ---- followers ----

    /** Who follows the user, who asks to, and whom they blocked. */
    suspend fun fetchFollowers(): People {
        val json = ApiRequest("/followers", "GET", null, true, null)
        fun people(key: String) = json.optJSONArray(key).let { a ->
            java.util.ArrayList((0 until (a?.length() ?: 0)).map { i ->
                a!!.getJSONObject(i).let { Person(it.getString("pid"), it.optString("name"), it.optString("photo").takeIf { s -> s.isNotEmpty() && !it.isNull("photo") }) }
            })
        }
        val via = json.optJSONArray("followers")
        val followers = java.util.ArrayList(people("followers").mapIndexed { i, p -> Follower(p, via!!.getJSONObject(i).optString("via")) })
        return People(people("requests"), followers, people("blocked"))
    }

    /** Blocks (or unblocks) [pid]; true when that changed anything. */
    suspend fun setFollowBlock(pid: String, block: Boolean): Boolean =
        ApiRequest("/followers/block", "POST", JSONObject().put("pid", pid).put("block", block), true, null).optBoolean("changed")
}
