package app.ui

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

object RouteRepository {
    // -- Club members (clubs helper) ------------------------------------------------------------

    /** The people of a club, members and requests, from its Firestore members collection. */
    suspend fun fetchClubMembers(slug: String): List<ClubMember> =
        FirebaseFirestore.getInstance().collection("clubs/$slug/members").get().await().documents.map { d ->
            ClubMember(d.id, d.getString("name"), d.getString("photo"), d.getString("role"), d.getString("status"))
        }
}
