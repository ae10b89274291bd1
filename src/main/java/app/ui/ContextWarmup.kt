/*
 * Suspends while RunfastApi claims device follows for the given context.
 */
package app.ui

import android.content.Context

private suspend fun contextWarmup(context: Context) {
    RunfastApi.claimDeviceFollows(context)
}
