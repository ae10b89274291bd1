/*
 * Switches live tracking for the stored run link on or off through RaceRepository.updateRun and
 * mirrors the outcome into Compose state. Turning off needs a link name already in linkNameState.
 * Turning on reuses that name or loads one through loadLink, then writes goal, tagline and
 * live=true. Each path that returns normally clears loadingState, and update failures land in
 * errorState as a user-facing message.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal suspend fun loadLiveLink(
    isLive: Boolean,
    loadLink: suspend () -> Pair<String?, String?>,
    linkNameState: MutableState<String?>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    goalSource: () -> Int?,
    taglineSource: () -> String,
    onLinkChanged: (app.ui.RfEntry?) -> Unit,
    tagline: String,
    goalState2: MutableState<Pair<String?, String?>?>,
    taglineState: MutableState<String?>,
    context2: Context,
    linkSource: () -> List<*>,
    raceDayState: MutableState<Boolean?>,
    existingLink: app.ui.RfEntry?
) {
    var linkName: String?
    var err: String?
    if (!isLive) {
        // Turn live off: mark the stored link as not live.
        val turnedOff = runCatching {
            // If linkNameState is null, the !! throws inside runCatching, so the outcome is an
            // error message in errorState.
            RaceRepository.updateRun(
                linkNameState.value!!,
                mapOf("live" to false)
            )
        }
        if (turnedOff.isSuccess) {
            // A null result from updateRun falls back to the caller's existing entry with live
            // cleared, or to null when there is none.
            onLinkChanged(turnedOff.getOrNull() ?: existingLink?.copy(live = false))
            Toast.makeText(
                context2,
                "Live tracking is off. Your link doesn’t show this race.",
                Toast.LENGTH_SHORT
            ).show()
        }
        turnedOff.onFailure { errorState.value = AuthManager.errorMessage(it) }
        loadingState.value = false
        return
    }

    // Use the link name already in state, otherwise load one.
    if (linkNameState.value != null) {
        linkName = linkNameState.value
        err = null
    } else {
        // The pair's second item is only used when the first, the link name, is null.
        val fetched = loadLink()
        linkName = fetched.first
        err = fetched.second
    }

    if (linkName == null) {
        errorState.value = err
        loadingState.value = false
        return
    }
    // Caching the name lets later toggles skip loadLink.
    linkNameState.value = linkName

    val result = runCatching {
        RaceRepository.updateRun(
            linkName,
            mapOf(
                "goal" to goalSource(),
                "tagline" to taglineSource(),
                "live" to true
            )
        )
    }

    result.onSuccess { r ->
        val entry = r ?: app.ui.RfEntry(goalSource(), taglineSource(), true, false, System.currentTimeMillis(), null)
        onLinkChanged(entry)
        // A share-link failure is swallowed and leaves goalState2 null.
        goalState2.value = runCatching { RouteRepository.createShareLink(false) }.getOrNull()
        taglineState.value = tagline
        Toast.makeText(context2, "Live tracking is on. Share your link.", Toast.LENGTH_SHORT)
            .show()
        // Ask about race day only once, and only when linkSource has entries.
        val prefs = context2.getSharedPreferences("runfast", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("raceDayAsked", false) && linkSource().isNotEmpty()) {
            // The flag is saved before the prompt is raised, so the prompt shows at most once
            // while this preference is kept.
            prefs.edit().putBoolean("raceDayAsked", true).apply()
            raceDayState.value = true
        }
    }
        .onFailure { errorState.value = AuthManager.errorMessage(it) }
    loadingState.value = false
}
