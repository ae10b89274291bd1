package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import tech.albeza.app.live.LiveTracker

/** "Can be found" toggle: stores the new value on success, surfaces any error otherwise. */
internal class FindableUpdate(
    private val findable: Boolean,
    private val findableState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
) {
    suspend fun run() {
        val err = runCatching { LiveTracker.setFindable(findable) }.exceptionOrNull()
        // The stored value changes only after the call succeeds, so a failure leaves the toggle at
        // its old value.
        if (err == null) findableState.value = findable
        else LiveTracker.setMessage(AuthManager.errorMessage(err))
        // Cleared on success and failure alike.
        busyState.value = false
    }
}
