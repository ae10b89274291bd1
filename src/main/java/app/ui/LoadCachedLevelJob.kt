package app.ui

import androidx.compose.runtime.MutableState

/**
 * Only when enabled: fills in the initial value if none is set yet, then
 * mints the share link once; a failure leaves it empty.
 */
internal class LoadCachedLevelJob(
    val enabled: Boolean,
    val initial: String?,
    val selection: MutableState<String?>,
    val shareLink: MutableState<Pair<*, *>?>,
) {
    suspend fun run() {
        if (!enabled) return
        // A selection that is already set is kept. Initial may itself be null.
        if (selection.value == null) selection.value = initial
        // An existing link is never replaced, so later runs do not mint a second one.
        if (shareLink.value != null) return
        shareLink.value = try {
            RouteRepository.createShareLink(false)
        } catch (_: Throwable) { null }
    }
}
