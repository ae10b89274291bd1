package app.ui

import androidx.compose.runtime.State
import app.account.User
import com.google.firebase.firestore.FirebaseFirestore

// Re-subscribes when the watched key changes: the verified user's uid
// (the document to watch), or null when nothing should be watched.
class RunListenerJob(
    private val runIdState: State<User?>,
) {
    suspend fun run() {
        val watched = runIdState.value?.takeIf { it.verified }?.uid
        // The key is unchanged, so the current listener stays attached and no re-subscription
        // happens.
        if (watched == RouteForecastLoader.pendingKey) return
        RouteForecastLoader.pendingKey = watched
        // The old listener is removed first, so at most one snapshot listener is attached at a
        // time.
        RouteForecastLoader.firestore?.remove()
        RouteForecastLoader.firestore = null
        if (watched == null) {
            // A signed-out or unverified user leaves nothing to watch, so the list is cleared.
            RouteForecastLoader.emptyState.value = emptyList()
        } else {
            // watch the user's runs: those in "runs" whose owner is the user
            RouteForecastLoader.firestore = FirebaseFirestore.getInstance()
                .collection("runs")
                .whereEqualTo("owner", watched)
                .addSnapshotListener(MembersSnapshotListener())
        }
    }
}
