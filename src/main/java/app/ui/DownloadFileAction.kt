package app.ui

import android.content.Context
import app.account.AuthManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Gets a share link, downloads the plan's run file on the IO dispatcher and shares it
 * together with the link text.
 */
internal suspend fun DownloadFileAction(
    context: Context,
    plan: RunPlan,
    item: DashItem,
) {
    runCatching {
        // The share link is created before the download. A failure at any step shows a toast and
        // nothing is shared.
        val (s, url) = RouteRepository.createShareLink(false)
        val file = withContext(Dispatchers.IO) {
            StoryImageDownloader(context, s, plan.id, item.entry?.updated).download() ?: throw IOException("no picture")
        }
        // Strips the scheme only from https links; other URLs pass unchanged.
        val text = RouteRepository.buildShareText(plan.name, item.entry?.tagline, url.removePrefix("https://"))
        RouteRepository.shareTrackFile(context, file, text)
    }.onFailure {
        if (it is CancellationException) throw it
        showToast(context, AuthManager.errorMessage(it))
    }
}
