package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.export.buildTrackFile
import java.io.File

class DownloadTask(
    private val context: Context,
    private val cacheName: String,
    private val keyProvider: () -> String?,
    private val urlPair: Pair<*, String?>?,
    private val forceRefresh: Boolean,
    private val onResult: (Any?) -> Unit,
    private val fetcher: () -> File?,
    private val path: String,
    private val downloader: RfEntry,
    private val urlState: MutableState<*>,
    private val refreshState: MutableState<*>,
    private val onDone: (Any?) -> Unit,
    private val progressState: MutableState<*>,
    private val fileState: MutableState<*>,
) {
    /**
     * The file is built first. The key is read only afterwards, so the share text uses its value
     * at share time.
     */
    suspend operator fun invoke() {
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
        )

        val key = keyProvider()

        // A missing pair or a null second value gives an empty link string.
        val urlString = urlPair?.second?.let { q6.i_2.O0(it, "https://") } ?: ""
        val message = RouteRepository.buildShareText(cacheName, key, urlString)

        RouteRepository.shareTrackFile(context, file, message)
    }
}
