/*
 * Sends a user's report in a coroutine, tracking progress and errors in the caller's Compose
 * states and announcing success to other screens.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends the report of [kind] [id] for the chosen reason; on success thanks the user and calls [onSent]. */
fun sendReport(
    scope: CoroutineScope,
    reason: MutableState<String?>,
    sending: MutableState<Boolean>,
    error: MutableState<String?>,
    context: Context,
    kind: String,
    id: String,
    details: MutableState<String?>,
    onSent: () -> Unit,
) {
    // With no reason chosen nothing is sent and the states stay as they are.
    val why = reason.value ?: return
    sending.value = true
    error.value = null
    scope.launch {
        runCatching { ReportSender(kind, id, why, details.value.orEmpty()).send() }
            .onSuccess {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                ReportEvents.reportedIds.emit(id)
                onSent()
            }
            .onFailure { error.value = AuthManager.errorMessage(it) }
        // Cleared after either outcome, since runCatching keeps a failure from skipping this line.
        sending.value = false
    }
}
