package app.clubs

import android.content.Context
import app.ui.RfClub
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.flow.MutableStateFlow

/** The signed-in user's clubs as last loaded, cleared on sign-out. */
object ClubRepository {
    var appContext: Context? = null
    var listener: ListenerRegistration? = null
    val clubs = MutableStateFlow<List<RfClub>>(emptyList())
    val memberCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    val roles = MutableStateFlow<Map<String, String>>(emptyMap())
}
