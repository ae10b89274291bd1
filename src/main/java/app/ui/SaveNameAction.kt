/*
 * Acts as a no-argument click handler. It submits only when the first and last names together pass
 * AuthManager.isFullName and no save is already running. It hands submitForm a builder for
 * RunStartAction plus an empty callback.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope

class SaveNameAction(
    private val nameState: MutableState<String>,
    private val surnameState: MutableState<String>,
    private val savingState: MutableState<Boolean>,
    private val context: Context,
    private val onDone: () -> Unit,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val resultState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Checking savingState blocks a second submission while one is still in progress.
        if (AuthManager.isFullName(nameState.value + " " + surnameState.value) && !savingState.value) {
            submitForm(scope,
                savingState,
                errorState,
                resultState,
                { RunStartAction(context, onDone, nameState, surnameState) },
                {})
        }
    }
}
