package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.LinkAccountFlow

internal suspend fun addPasswordCoroutine(
    pass: MutableState<String>,
    showDialog: MutableState<Boolean>,
    done: MutableState<String>,
    failure: MutableState<String>
) {
    try {
        AuthManager.runCallable(LinkAccountFlow(pass.value))
    } catch (error: Throwable) {
        failure.value = AuthManager.errorMessage(error)
        return
    }
    // Reached only if the callable returns; on error the dialog stays open with the failure, and
    // done stays untouched.
    showDialog.value = false
    done.value = "Password added"
}
