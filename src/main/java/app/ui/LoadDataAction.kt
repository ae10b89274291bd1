package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope

/**
 * Joins the club run (`r200Join`) and shows the returned card; [busy] is set while the call runs.
 * A failure keeps the card as it was and shows the error as a toast.
 */
internal class LoadDataAction(
    private val busy: MutableState<Boolean>,
    private val card: MutableState<RunCard?>,
    // The scope the job is launched in; the job needs nothing more from it.
    scope: CoroutineScope,
    private val context: Context,
) {
    suspend fun run() {
        busy.value = true
        runCatching { RunRepository.joinRun() }
            .onSuccess { card.value = it }
            .onFailure { Toast.makeText(context, AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show() }
        busy.value = false
    }
}
