/*
 * Clears both result states, then runs RunShareUploader.upload on the IO dispatcher and publishes
 * the returned File to fileState. Any Throwable is caught and turned into errorState text by
 * AuthManager.errorMessage, so fileState stays null on failure.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.time.Instant

@Suppress("unused")
internal suspend fun createStoryImageCoroutine(
    fileState: MutableState<File?>,
    errorState: MutableState<String?>,
    context: Context,
    config: RunPlan,
    timestamp: Instant,
    limit: Int,
    source: RunWeather,
    sizeHint: Int?,
    cacheFlagState: MutableState<Boolean>,
) {
    fileState.value = null
    errorState.value = null

    try {
        // Read on the calling thread before the dispatcher switch, so the uploader gets the flag
        // as it stood at the start.
        val cacheFlag = cacheFlagState.value
        fileState.value =
            withContext(Dispatchers.IO) {
                RunShareUploader(
                    context,
                    source,
                    config,
                    timestamp,
                    sizeHint,
                    limit,
                    cacheFlag,
                ).upload()
            }
    } catch (e: Throwable) {
        errorState.value = AuthManager.errorMessage(e)
    }
}
