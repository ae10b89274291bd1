package app.ui

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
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

    // -- Club members (clubs helper) ------------------------------------------------------------

    /** The people of a club, members and requests, from its Firestore members collection. */
    suspend fun fetchClubMembers(slug: String): List<ClubMember> =
        FirebaseFirestore.getInstance().collection("clubs/$slug/members").get().await().documents.map { d ->
            ClubMember(d.id, d.getString("name"), d.getString("photo"), d.getString("role"), d.getString("status"))
        }
}
