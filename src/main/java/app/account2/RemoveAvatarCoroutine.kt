/*
 * Calls the removeAvatar backend function and writes exactly one message to status: the success
 * text, or the error text if the call throws.
 */
package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal suspend fun removeAvatarCoroutine(status: MutableState<String?>) {
    val message = try {
        AuthManager.callFunction("removeAvatar", null)
        "Photo removed"
    } catch (error: Throwable) {
        AuthManager.errorMessage(error)
    }
    status.value = message
}
