/*
 * Fetches a mobile link and opens it with AddRunScreen when it is an https URL.
 */
package app.ui

import android.content.Context
import app.follow.AddRunScreen
import kotlinx.coroutines.CoroutineScope

internal class UrlOpenCoroutine(private val context: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any error thrown by the fetch becomes null, so nothing opens.
        val url = runCatching {
            RouteRepository.fetcherInstance.fetchMobileLink()
        }.getOrNull()
        if (url != null && url.startsWith("https://")) {
            AddRunScreen.openUrl(context, url)
        }
    }
}
