package app.navigation

import android.content.Context
import app.ui.FollowingState
import app.ui.LiveFeed
import app.ui.RaceApi
import app.ui.RaceQuery
import app.ui.RideRoute
import app.ui.RunfastApi

/** What a live map shows: a race's runners ([RaceQuery]), a club's ([RideRoute]) or the runners one follows ([FollowingState]). */
abstract class Destination {

    /** The live feed behind this destination. */
    suspend fun fetch(context: Context): LiveFeed = when (this) {
        is RaceQuery -> RaceApi.fetchRaceRunners(raceId, query)
        is FollowingState -> RunfastApi.fetchFollowedRunners(context)
        is RideRoute -> RunfastApi.fetchClub(slug)
        else -> throw IllegalStateException("No feed for $this")
    }
}
