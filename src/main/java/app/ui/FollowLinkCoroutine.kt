/*
 * Resolves a follow id into a single runner by fetching its live feed, and writes the outcome into
 * shared Compose state: result gets the first runner, error gets a message, and refreshing covers
 * the fetch. The loading flag decides whether a failed fetch is shown as an error or becomes an
 * autoFollow request.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/** Looks up the runner behind a follow link after a short delay. */
internal class FollowLinkCoroutine(
    private val followId: String?,
    private val loading: Boolean,
    private val result: MutableState<LiveRunner?>,
    private val error: MutableState<String?>,
    private val autoFollow: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
) {
    suspend fun run() {
        // All outputs are cleared first, so a null followId leaves no result, no error and
        // autoFollow off.
        result.value = null
        error.value = null
        autoFollow.value = false

        if (followId == null) {
            return
        }

        refreshing.value = true
        delay(350)
        try {
            val feed = RunfastApi.fetchLiveFeed(followId)
            result.value = feed.runners.firstOrNull()
            if (result.value == null) {
                error.value = "That link isn’t working. Ask them to send it again."
            }
        } catch (c: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being shown as an
            // error.
            throw c
        } catch (throwable: Exception) {
            if (loading) {
                autoFollow.value = true
            } else {
                error.value = throwable.message
            }
        }
        refreshing.value = false
    }
}
