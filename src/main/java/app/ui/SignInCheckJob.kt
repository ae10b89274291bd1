/*
 * Sets hasRunners from whether any followed runners come back, and the caller's state changes when
 * run completes.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SignInCheckJob(
    val context: Context,
    val hasRunners: MutableState<Boolean>,
) {
    suspend fun run() {
        // A failed fetch counts as having runners.
        hasRunners.value = try {
            RunfastApi.fetchFollowedRunners(context).runners.isNotEmpty()
        } catch (_: Throwable) { true }
    }
}
