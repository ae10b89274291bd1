/*
 * Loads a club view only for a present, verified session and stores its two parts in the name and
 * meta states.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.User as SocialSession

private suspend fun fetchPairUpdater(sourceState: MutableState<SocialSession?>, query: String, nameState: MutableState<String?>, metaState: MutableState<Map<*, *>?>) {
    val value = sourceState.value ?: return
    if (!value.verified) return
    // Failures are dropped, leaving both states as they were.
    runCatching { ClubApi.fetchClubView(query) }
        .onSuccess {
            nameState.value = it.first
            metaState.value = it.second
        }
}
