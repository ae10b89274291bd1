package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.account.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends one tap to the runner off the main thread. On success it bumps the
// counter, records the tap and toasts; on failure it toasts the error.
internal suspend fun sendTap(
    context: Context,
    runner: LiveRunner,
    counter: MutableIntState,
    loading: MutableState<Boolean>,
    onDone: HapticFeedback,
) {
    // Any exception from the send, including one thrown on the IO thread, ends up in onFailure
    // instead of escaping.
    runCatching {
        withContext(Dispatchers.IO) {
            LiveTapSender(context, runner.pid, null).send()
        }
    }.onSuccess {
        // The counter and the stored tap change only after the send returned without throwing.
        counter.intValue += 1
        onDone.performHapticFeedback(HapticFeedbackType.LongPress)
        TapRepository.markTapped(context, runner.pid)
        val who = runner.firstName
        // A finished runner gets the tap later, so the message differs.
        if (runner.status == StreamStatus.Finished) {
            Toast.makeText(context, "$who will see it", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "$who felt that", Toast.LENGTH_SHORT).show()
        }
    }.onFailure {
        Toast.makeText(context, AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show()
    }
    // Cleared on both paths, after the toast.
    loading.value = false
}
