/*
 * Saves whether the user can be found by name, passes the updated user to onUser and shows a toast
 * describing the resulting visibility; a thrown failure becomes a message in error instead.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal class SetFindableCoroutine(
    private val isFindable: Boolean,
    private val nameState: MutableState<String?>,
    private val onUser: (RfEntry?) -> Unit,
    private val fallbackUser: RfEntry?,
    private val context: Context,
    private val error: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // When updateRun returns null, fallbackUser copied with the new findable value is passed
        // on, so onUser receives null only if fallbackUser is also null.
        runCatching {
            // nameState.value!! throws when the state is null, and runCatching reports that
            // through error like any request failure.
            RaceRepository.updateRun(nameState.value!!, mapOf("findable" to isFindable))
        }.onSuccess { updated ->
            onUser(updated ?: fallbackUser?.copy(findable = isFindable))
            Toast.makeText(
                context,
                if (isFindable) "Anyone can find you by your name now."
                else "Only people with your link can follow you now.",
                Toast.LENGTH_SHORT,
            ).show()
        }.onFailure { t ->
            error.value = AuthManager.errorMessage(t)
        }
    }
}
