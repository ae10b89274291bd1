/*
 * Wraps one LiveTracker call in a suspend task whose direction is fixed when the task is built.
 */
package app.ui

import android.content.Context
import tech.albeza.app.live.LiveTracker

/** Pauses or resumes live tracking. */
internal class TrackerToggleTask(private val resume: Boolean, private val context: android.content.Context) {
    suspend fun run() {
        // True resumes and false pauses; any exception from LiveTracker passes straight to the
        // caller.
        if (resume) LiveTracker.resume(context) else LiveTracker.pause(context)
    }
}
