package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.LinkAccountFlow

internal suspend fun addPasswordCoroutine(
    pass: MutableState<String>,
    working: MutableState<Boolean>,
    done: MutableState<String>,
    failure: MutableState<String>
) {
    try {
        AuthManager.runCallable(LinkAccountFlow(pass.value))
    } catch (error: Throwable) {
        failure.value = AuthManager.errorMessage(error)
        return
    }
    // Reached only if the callable returns; on error, working and done stay untouched.
    working.value = false
    done.value = "Password added"
}
