/*
 * Fills shareCode from the route loader, but only while the current profile is verified.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope

internal class FlagSync(private val shareCode: MutableState<String?>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null profile or an unset flag skips the fetch.
        if (AuthManager.profileFlow.value?.verified == true) {
            shareCode.value = RouteRepository.loaderInstance.getSharedCode()
        }
    }
}
