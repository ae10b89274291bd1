package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager

/**
 * Reports into the single failure state: the error text if block throws, otherwise the success
 * message.
 */
internal suspend fun runWithResultMessage(
    failure: MutableState<String?>,
    block: suspend () -> Any?,
    success: String
) {
    val result = try {
        block()
    } catch (error: Throwable) {
        failure.value = AuthManager.errorMessage(error)
        return
    }
    // A block returning false counts as no success, and an empty success string writes nothing.
    if (success.isNotEmpty() && result != false) {
        failure.value = success
    }
}
