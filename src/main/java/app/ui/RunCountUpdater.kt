/*
 * Calls ClubApi.fetchGoingCount for the run's club, plan and date. On success it shows a toast and
 * bumps counter; on failure it shows the error message from AuthManager.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.account.AuthManager
import app.ui.DashItem as EventDetails

/** Leave a run and bump the local count. */
class RunCountUpdater(
    private val event: EventDetails,
    private val plan: RunPlan,
    private val inRun: InRun,
    private val context: Context,
    private val counter: MutableIntState,
) {
    suspend fun update() {
        runCatching {
            // The date comes from the event time in the plan's zone, then inRun.date, then
            // plan.once, and finally today in the plan's zone.
            val date = event.at?.atZone(plan.zoneId)?.toLocalDate()?.toString()
                ?: inRun.date
                ?: plan.once
                ?: java.time.LocalDate.now(plan.zoneId).toString()
            // Weekly runs pass false as the last argument, and all other runs pass null.
            ClubApi.fetchGoingCount(inRun.club, plan.id, date, false, if (inRun.weekly) false else null)
        }.onSuccess {
            showToast(context, "You’re out. It’s off your runs.")
            counter.intValue += 1
        }.onFailure { error ->
            showToast(context, AuthManager.errorMessage(error))
        }
    }
}
