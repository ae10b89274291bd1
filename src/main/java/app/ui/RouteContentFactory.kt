/*
 * Renders the composable screen for one navigation destination, chosen by routeIndex, and reads
 * that destination's arguments from the back-stack entry. Every branch hands the same content
 * callback to its screen. A missing string argument becomes null, or an empty string where orEmpty
 * is applied. Any index outside 0 to 9 falls through to the follow screen.
 */
package app.ui

import app.compose.helpers.CommonHelpers
import app.follow.AddRunScreen
import app.runs.ui.RunUiUtils
import app.ui.screens.FollowersScreen

class RouteContentFactory(
        private val routeIndex: Int,
        private val content: () -> Unit,
    ) {
        @androidx.compose.runtime.Composable
        operator fun androidx.compose.animation.AnimatedVisibilityScope.invoke(
            entry: androidx.navigation.NavBackStackEntry,
        ) {
            when (routeIndex) {
                0 -> RunUiUtils.renderAddClubScreen(content)
                1 -> tapsScreen(entry.arguments?.getString("sid"), entry.arguments?.getString("run"), content)
                2 -> RunUiUtils.renderMembersScreen(entry.arguments?.getString("slug").orEmpty(), content)
                3 -> {
                    val slug = entry.arguments?.getString("slug").orEmpty()
                    // The same slug fills both fields of RideRoute.
                    rideScreen(RideRoute(slug, slug), content,
                        presetAthleteId = entry.arguments?.getString("pid"))
                }
                4 -> {
                    val raceId = entry.arguments?.getString("id").orEmpty()
                    rideScreen(RaceQuery(raceId, entry.arguments?.getString("q")), content,
                        presetAthleteId = entry.arguments?.getString("pid"),
                        viewOnly = entry.arguments?.getBoolean("view") == true)
                }
                5 -> rideScreen(FollowingState.instance, content,
                    presetAthleteId = entry.arguments?.getString("pid"))
                6 -> AddRunScreen.GoalEntryScreen(entry.arguments?.getString("id").orEmpty(), content)
                7 -> RideSummaryScreen(content)
                8 -> drawFinisherHeader(entry.arguments?.getString("u").orEmpty(), content)
                9 -> CommonHelpers.FollowersScreen(content)
                else -> AddRunScreen.FollowScreen(entry.arguments?.getString("code").orEmpty(), content)
            }
        }
    }
