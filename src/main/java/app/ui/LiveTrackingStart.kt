/*
 * Builds a LiveTracker.Ride from the target and starts the tracker with a plan holding the ISO
 * start time and pace, plus share approval. It then clears startedState and, based on the
 * tracker's phase, either navigates or reports an error.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.format.DateTimeFormatter
import tech.albeza.app.live.LiveTracker

internal suspend fun startLiveTracking(
    ride: LiveTarget,
    context: Context,
    onNavigate: (String) -> Unit,
    startedState: MutableState<Boolean>,
    errorState: MutableState<String?>
) {
    val start = ride.start
    val km = ride.km
    val sub = ride.sub
    // km * pace * 1000 gives the moving time in ms, so pace is read as seconds per km. Three hours
    // are added on top. For example, 10 km at pace 300 gives 3,000,000 ms plus 10,800,000 ms after
    // start. A subtitle equal to the name becomes an empty string.
    val ride2 = LiveTracker.Ride(
        ride.key,
        "",
        ride.name ?: "",
        (if (sub == ride.name) null else sub) ?: "",
        null,
        start.toEpochMilli() + (km * ride.pace * 1_000).toLong() + 3 * 60 * 60 * 1_000L,
        System.currentTimeMillis()
    )
    val plan = mapOf("start" to DateTimeFormatter.ISO_INSTANT.format(start), "pace" to ride.pace)
    LiveTracker.start(
        context,
        ride2,
        mapOf("runId" to ride.key, "plan" to plan, "share" to mapOf("approved" to true))
    )
    startedState.value = false
    // The phase is read right after start returns; anything other than Live is treated as a
    // failure.
    val state = LiveTracker.state.value
    if (state.phase == LiveTracker.Phase.Live) {
        onNavigate("mylive")
    } else {
        errorState.value = state.message ?: "Couldn\u2019t start live tracking. Try again."
    }
}
