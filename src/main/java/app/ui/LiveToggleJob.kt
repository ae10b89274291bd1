/*
 * Sends a going or not-going change for a club run through ClubApi and reflects it in the UI. On
 * success the caller gets the new state and count, runs are reloaded, and a toast appears only
 * when the state actually changed. For example, enabled=true with wasEnabled=true shows nothing.
 * On failure stateCell goes back to wasEnabled.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager

/**
 * Sends the change and reports the returned count, then refreshes the runs.
 * On failure the previous state is restored and the error is shown.
 */
internal suspend fun toggleLive(
    runId: String,
    link: RunPlan,
    request: ClubRun,
    enabled: Boolean,
    raceDay: Boolean?,
    onChanged: (Boolean, Int) -> Unit,
    wasEnabled: Boolean,
    appContext: Context,
    stateCell: MutableState<Boolean>,
) {
    runCatching { ClubApi.fetchGoingCount(runId, link.id, request.date, enabled, raceDay) }
        .onSuccess { count ->
            onChanged(enabled, count)
            // A failed reload is ignored so it cannot turn the successful change into an error.
            runCatching { ClubRunsLoader.loadRuns() }
            if (enabled && wasEnabled != enabled) {
                Toast.makeText(
                    appContext,
                    if (link.isRace) "You’re in. It’s on your runs: set your goal and live tracking there."
                    else "You’re in. It’s on your runs.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            if (!enabled && wasEnabled != enabled) {
                Toast.makeText(appContext, "You’re out. It’s off your runs.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        .onFailure {
            // Restoring wasEnabled rolls back whatever value the caller put in stateCell.
            stateCell.value = wasEnabled
            Toast.makeText(appContext, AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show()
        }
}
