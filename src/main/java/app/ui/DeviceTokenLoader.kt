package app.ui

import android.content.Context
import app.ui.LiveRunner as RunRef
import app.ui.SettingsApi as BackendApi

/**
 * Passes [run]'s id and [force] to [BackendApi.updateAlerts]; failures
 * are ignored.
 */
private suspend fun DeviceTokenLoader(
    context: Context,
    run: RunRef,
    force: Boolean,
) {
    // runCatching also catches cancellation, so it does not propagate from here.
    runCatching { BackendApi.updateAlerts(context, run.id, force) }
}
