package app.alerts

import android.content.Context
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Runs [TomorrowAlertJob] under a 25-second timeout, then calls [onFinish] whether
 * the job completed, failed or timed out.
 */
internal class AlertFetchTimeout(
    private val onFinish: () -> Unit,
    private val context: Context,
    private val jobDef: JSONObject,
) {
    suspend fun run() {
        try {
            // TimeoutCancellationException is an Exception, so the catch below absorbs it and
            // onFinish still runs.
            withTimeout(25_000) {
                TomorrowAlertJob.run(context, jobDef)
            }
        } catch (e: Exception) {
            // Timeouts and failures during the fetch are ignored.
        } finally {
            onFinish()
        }
    }
}
