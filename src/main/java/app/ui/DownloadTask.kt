/*
 * Builds a track file through the imported buildTrackFile helper, which receives the task's
 * callbacks and state holders, then shares that file with text made from the cache name, a key and
 * a URL. Sharing happens only after the file call returns a non-null value, and the key is read
 * after that call.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen.syncNameAndGoal as buildTrackFile
import java.io.File

class DownloadTask(
    private val context: Context,
    private val cacheName: String,
    private val keyProvider: () -> String?,
    private val urlPair: Pair<*, String?>?,
    private val forceRefresh: Boolean,
    private val onResult: suspend () -> Pair<String?, String?>,
    private val fetcher: () -> Int?,
    private val path: String,
    private val downloader: RfEntry?,
    private val urlState: MutableState<String?>,
    private val refreshState: MutableState<String?>,
    private val onDone: (RfEntry?) -> Unit,
    private val progressState: MutableState<String?>,
    private val fileState: MutableState<Pair<String, String?>?>,
) {
    suspend operator fun invoke() {
        // A null result ends the task before the key is read and before anything is shared.
        val file = buildTrackFile(
            forceRefresh,
            onResult,
            fetcher,
            keyProvider,
            path,
            context,
            downloader,
            urlState,
            refreshState,
            onDone,
            progressState,
            fileState
        ) ?: return

        val key = keyProvider()

        val urlString = urlPair?.second?.let { it.removePrefix("https://") } ?: ""
        val message = RouteRepository.buildShareText(cacheName, key, urlString)

        RouteRepository.shareTrackFile(context, file, message)
    }
}
