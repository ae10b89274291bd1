package app.ui

import androidx.compose.runtime.mutableStateOf
import app.account.User
import com.google.firebase.firestore.FirebaseFirestore
import helpers.AppHelpers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await

/**
 * The signed-in user's own runs as the Runs tab reads them: kept in [SharedSource] by
 * [RunListenerJob]'s snapshot listener on the runs whose owner is the user. null until the first
 * snapshot; empty when no verified user is signed in.
 */
object RunsStore {
    val runs: StateFlow<List<RunPlan>?> = SharedSource.runs

    /** Bumped by the pull to refresh (ReportSubmitCoroutine), so that the runs' forecasts are fetched again. */
    val version: StateFlow<Int> = SharedSource.countState

    /** Watches the runs of [user] when verified (none otherwise); a call for the watched user changes nothing. */
    suspend fun load(user: User?) = RunListenerJob(mutableStateOf(user)).run()

    /** One run by id, or null when it can't be read. */
    suspend fun fetch(id: String): RunPlan? = runCatching {
        FirebaseFirestore.getInstance().collection("runs").document(id).get().await().data?.let { AppHelpers.parseRun(id, it) }
    }.getOrNull()
}
