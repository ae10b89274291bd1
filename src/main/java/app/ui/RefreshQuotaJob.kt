/*
 * Runs one tap attempt and publishes its outcome through shared Compose state. On success it
 * updates the count and attempt counter and gives haptic feedback. A rate-limit failure still
 * starts the cooldown. loadingState is cleared here at the end of both paths.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.account.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends a tap on the IO dispatcher, then stores the new count and a one-minute cooldown, or the error. */
internal class RefreshQuotaJob(
    private val context: Context,
    private val preferences: LiveRunner,
    private val userKey: String,
    private val counter: TapInfo,
    private val refresher: HapticFeedback,
    private val lastRefreshTime: MutableState<Long>,
    private val countState: MutableState<Int?>,
    private val attemptCount: MutableIntState,
    private val expiresAtState: MutableState<Long>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        runCatching { withContext(Dispatchers.IO) { LiveTapSender(context, preferences.pid, userKey).send() } }
            .onSuccess {
                // If the reply carries no count, the shown count becomes one more than the known
                // counter, so 4 becomes 5.
                countState.value = it.count ?: (counter.count + 1)
                attemptCount.intValue = attemptCount.intValue + 1
                refresher.performHapticFeedback(HapticFeedbackType.LongPress)
                TapRepository.markTapped(context, preferences.pid)
                lastRefreshTime.value = System.currentTimeMillis()
                expiresAtState.value = lastRefreshTime.value + 60_000
            }
            .onFailure {
                val raw = AuthManager.errorMessage(it)
                // An error message containing "minute" is handled as a tap already made in the
                // current window, so the cooldown is recorded and no error is shown.
                if ("minute" in raw) {
                    TapRepository.markTapped(context, preferences.pid)
                    lastRefreshTime.value = System.currentTimeMillis()
                    expiresAtState.value = lastRefreshTime.value + 60_000
                } else {
                    errorState.value = raw
                }
            }
        // This runs after either branch, so the loading flag is cleared on success and on failure.
        loadingState.value = false
    }
}
