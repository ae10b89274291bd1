package app.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

/** Loads the entry for [key]; marks it missing when there is none or the load fails, keeping the failure's message. */
internal class FetchStatusJob(
    private val key: String,
    private val resultState: MutableState<LiveTarget?>,
    private val missingState: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
) {
    /**
     * A failure leaves resultState as it was; only the missing flag and message change.
     */
    suspend operator fun invoke() {
        // A null result means no entry: missing is set, errorMessage is left untouched.
        runCatching { loadRideSummary(key) }
            .onSuccess { resultState.value = it; missingState.value = it == null }
            .onFailure {
                // cancellation is passed on, not reported as a failure
                if (it is CancellationException) throw it
                missingState.value = true; errorMessage.value = it.message
            }
    }
}
