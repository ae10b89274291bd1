package app.ui

import androidx.compose.runtime.MutableState
import app.account.User
import java.util.concurrent.CancellationException

/**
 * Loads the user's clubs into [loadingState]. With no user the list is
 * empty; on failure the error message goes to [errorState] and the list
 * is empty.
 */
internal class LoadRunsTask(
    private val runsState: MutableState<User?>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<List<RfClub>?>,
) {
    suspend fun run() {
        // With no user the list is emptied and errorState is left as it was.
        runsState.value ?: run {
            loadingState.value = emptyList()
            return
        }
        try {
            loadingState.value = ClubApi.fetchMyClubs()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // A throwable without a message leaves errorState null.
            errorState.value = t.message
            loadingState.value = emptyList()
        }
    }
}
