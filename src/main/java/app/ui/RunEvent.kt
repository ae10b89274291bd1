package app.ui

import java.time.Instant

/** What the run page asks of its host: fly the route, go live, turn on live tracking, open the live map. */
sealed class RunEvent {
    class Fly(val route: RunPlan, val date: Instant?, val pace: Int) : RunEvent()
    class GoLive(val route: RunPlan) : RunEvent()
    class EnableLiveTracking(val route: RunPlan, val on: Boolean) : RunEvent()
    class OpenLiveMap(val route: RunPlan) : RunEvent()
}
