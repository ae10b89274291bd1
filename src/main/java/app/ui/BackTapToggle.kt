/*
 * Pushes the requested taps setting to the repository and reports the outcome in a short toast,
 * with different wording for on and off.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager

class BackTapToggle(private val enabled: Boolean, private val context: Context, private val state: MutableState<Boolean>) {
    suspend fun toggle() {
        runCatching { TapRepository.updateTaps(this.enabled) }
            .onSuccess {
                Toast.makeText(
                    context,
                    if (enabled) "Taps on the back are on." else "Taps on the back are off. Followers won\u2019t see the button.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onFailure { e ->
                state.value = !enabled
                // The shared state has just been set to the opposite of the requested value,
                // before this toast shows the error text.
                Toast.makeText(context, AuthManager.errorMessage(e), Toast.LENGTH_SHORT).show()
            }
    }
}
