/*
 * Reports "mylive" when live tracking isn't Off and its current ride belongs to the given tour; a
 * null ride never matches.
 */
package app.ui

import androidx.compose.runtime.State
import tech.albeza.app.live.LiveTracker

internal suspend fun liveTourMatcher(tourId: String, callback: (String) -> Unit, liveState: State<LiveTracker.State>) {
    if (liveState.value.phase != LiveTracker.Phase.Off && liveState.value.ride?.tourId == tourId) {
        callback("mylive")
    }
}
