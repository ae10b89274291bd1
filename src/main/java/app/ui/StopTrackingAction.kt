package app.ui

import android.content.Context
import tech.albeza.app.live.LiveTracker

/** Stops the live tracker. */
internal suspend fun stopTrackingAction(context: Context) {
  // Runs on the caller's dispatcher, and no context switch happens here.
  LiveTracker.stop(context)
}
