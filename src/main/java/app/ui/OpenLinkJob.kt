package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen

/** Fetches the link and opens it when it is an https URL; a failure's message goes to [errorState]. */
internal class OpenLinkJob(
    private val context: Context,
    private val errorState: MutableState<String?>,
) {
    /**
     * Only https results are opened; any other link is dropped silently, and only a thrown failure
     * fills errorState.
     */
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        runCatching { ClubMembership.fetchLink() }
            .onSuccess { url -> if (url.startsWith("https://")) AddRunScreen.openUrl(context, url) }
            .onFailure { errorState.value = it.message }
    }
}
