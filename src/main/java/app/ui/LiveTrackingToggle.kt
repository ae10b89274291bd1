package app.ui

import android.content.Context
import tech.albeza.app.live.LiveTracker

/** Resumes live tracking when [on], otherwise pauses it. */
internal suspend fun LiveTrackingToggle(
    context: Context,
    on: Boolean,
) {
    if (on) LiveTracker.resume(context) else LiveTracker.pause(context)
}
