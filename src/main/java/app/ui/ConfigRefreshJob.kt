/*
 * Each run passes the UpdateReady's info and the context to UpdateChecker.downloadUpdate.
 */
package app.ui

import android.content.Context
import update.UpdateChecker
import update.UpdateReady

class ConfigRefreshJob(
    private val context: Context,
    private val config: UpdateReady,
) {
    suspend fun run() {
        UpdateChecker.downloadUpdate(context, config.info)
    }
}
