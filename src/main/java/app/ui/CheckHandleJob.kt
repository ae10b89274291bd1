/*
 * Runs as a coroutine body that clears errorMessage, stores the reported connected flag in
 * availableState and puts the membership fetch into resultState; a failure in either call puts its
 * message in errorMessage and stops there.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

// Checks the connection first; only when connected is the result fetched.
internal class CheckHandleJob(
    private val errorMessage: MutableState<String?>,
    private val availableState: MutableState<Boolean?>,
    private val resultState: MutableState<Pair<*, *>?>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        errorMessage.value = null
        val status = try {
            ClubMembership.fetchConnectionStatus()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine really stops, instead of being caught
            // below and shown as an error.
            throw e
        } catch (e: Throwable) {
            errorMessage.value = e.message
            return
        }
        availableState.value = status.connected
        if (!status.connected) return
        try {
            resultState.value = ClubMembership.fetchMembership()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            errorMessage.value = e.message
        }
    }
}
