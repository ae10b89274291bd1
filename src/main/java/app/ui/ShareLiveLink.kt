package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.compose.helpers.CommonHelpers

/** Shares live tracking through [RouteRepository]; if that fails, shares the
 *  link already held in [shareUrl] instead. */
internal suspend fun shareLiveLink(context: Context, shareUrl: MutableState<Pair<String, String>?>, loading: MutableState<Boolean>) {
    // If sharing throws and no link is held yet, nothing is shared. Loading is cleared either way.
    runCatching {
        RouteRepository.shareLiveTracking(context)
    }.onFailure { shareUrl.value?.let { CommonHelpers.shareLink(context, it.second, "Follow me live on RunFast:") } }
    loading.value = false
}
