package app.ui

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import helpers.AppHelpers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await

/**
 * The signed-in user's own runs: the Firestore runs whose owner is the user, kept current by a
 * snapshot listener. null until the first snapshot; empty when no one is signed in.
 */
object RunsStore {
    private val runsState = MutableStateFlow<List<RunPlan>?>(null)
    val runs: StateFlow<List<RunPlan>?> = runsState

    /** Bumped by [refresh], so that what is worked out from the runs (their forecasts) is fetched again. */
    private val versionState = MutableStateFlow(0)
    val version: StateFlow<Int> = versionState

    private var uid: String? = null
    private var listener: ListenerRegistration? = null

    /** Watches the runs of [uid] (none for null); a call with the watched uid changes nothing. */
    fun load(uid: String?) {
        if (uid == this.uid && (uid == null || listener != null)) return
        listener?.remove()
        listener = null
        this.uid = uid
        if (uid == null) {
            runsState.value = emptyList()
            return
        }
        listener = FirebaseFirestore.getInstance().collection("runs").whereEqualTo("owner", uid)
            .addSnapshotListener { snap, _ ->
                if (snap != null) runsState.value = snap.documents.mapNotNull { d -> d.data?.let { AppHelpers.parseRun(d.id, it) } }
            }
    }

    /** One run by id, or null when it can't be read. */
    suspend fun fetch(id: String): RunPlan? = runCatching {
        FirebaseFirestore.getInstance().collection("runs").document(id).get().await().data?.let { AppHelpers.parseRun(id, it) }
    }.getOrNull()

    /** Reads the runs again and bumps [version]. */
    suspend fun refresh() {
        val uid = uid ?: return
        runCatching {
            FirebaseFirestore.getInstance().collection("runs").whereEqualTo("owner", uid).get().await()
        }.getOrNull()?.let { snap -> runsState.value = snap.documents.mapNotNull { d -> d.data?.let { AppHelpers.parseRun(d.id, it) } } }
        versionState.value += 1
    }
}
