/*
 * Works as a coroutine body that posts the request from the RequestForm's current state through
 * ClubMembership.postRequest. It sets successState to true on success, or puts AuthManager's
 * message in errorMessage on failure.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.form.RequestForm
import kotlinx.coroutines.CoroutineScope

internal class SubmitRequestJob(
    private val client: RequestForm,
    private val successState: MutableState<Boolean?>,
    private val errorMessage: MutableState<String?>,
    private val loadingState: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            ClubMembership.postRequest(client.state().request)
        }.onSuccess {
            successState.value = true
        }.onFailure { e ->
            errorMessage.value = AuthManager.errorMessage(e)
        }
        // loadingState is set to false after either outcome.
        loadingState.value = false
    }
}
