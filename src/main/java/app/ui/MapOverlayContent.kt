/*
 * Draws the live-runner map screen: the caller's Mapbox view, a marker for each on-screen runner
 * cluster, a goal ring for a live selected runner, a top bar, an unfollow confirmation and a
 * bottom panel. Almost all state comes in as hoisted state holders. Taps here write `query`
 * (selected runner id) or `etaExpanded` (ids of an opened group), and the next recomposition picks
 * the matching title, back label and panel from them. Selected runner comes first, then the opened
 * group, then the mode-wide view, and Back clears them in that order.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import java.time.Instant
import java.time.ZoneId
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import widgets.OverlayChip
import widgets.StatusPill
import app.navigation.Destination
import app.ui.AppType.caption as OverlayCaption
import app.ui.AppType.label as OverlayLabel
import app.ui.AppType.title as OverlayTitle

/**
 * Runs inside `BoxWithConstraints` because it reads `constraints` for culling and uses `align` for
 * the bottom panel. Box children draw in call order, so the top bar and panels sit over the
 * markers and goal ring.
 */
@Composable
fun BoxWithConstraintsScope.MapOverlayContent(
    mapView: MapView,
    clusters: List<RunnerGroup>,
    selectedRunner: LiveRunner?,
    sideMargin: Dp,
    navBottom: Boolean,
    query: MutableState<String?>,
    etaExpanded: MutableState<List<String>?>,
    mapState: MutableIntState,
    mapReady: MutableState<Boolean>,
    onBack: (() -> Unit)?,
    onToggleFollowing: (() -> Unit)?,
    mode: Destination,
    filteredRunners: List<LiveRunner>,
    layoutPoints: ArrayList<Point>,
    onToggleRoutes: (() -> Unit)?,
    trackCamera: MutableState<Boolean>,
    defaultGroup: RfRace?,
    zone: ZoneId,
    groupById: SnapshotStateMap<String, RfRace>,
    feed: MutableState<LiveFeed?>,
    nowMs: MutableLongState,
    useLive: Boolean,
    snapToLive: MutableState<Boolean>,
    pendingAccept: MutableState<LiveRunner?>,
    scope: CoroutineScope,
    context: Context,
    sheetHeightPx: MutableIntState,
    modifier: Modifier,
    detailsById: SnapshotStateMap<String, Here>,
    onToggleFollow: ((String) -> Unit)?,
    loadError: MutableState<String?>,
    followedIds: MutableState<Set<String>>,
    emptyAction: @Composable () -> Unit,
    emptyMessage: String?,
    queuedProfile: MutableState<String?>,
) {
    // These are the enclosing box's bounds in pixels, the same units the culling test and offsets
    // use for `cluster.x` and `cluster.y`.
    val mapMaxWidth = constraints.maxWidth
    val mapMaxHeight = constraints.maxHeight

    // The factory returns the MapView the caller already owns instead of building one, so
    // `pixelForCoordinate` below queries the map that is on screen.
    AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())

    // `compareBy` on a Boolean puts false first, so the cluster holding the queried runner is
    // emitted last and draws above any markers it overlaps. `sortedWith` is stable, so the other
    // clusters keep their incoming order.
    clusters
        .sortedWith(compareBy<RunnerGroup> { cluster -> cluster.runners.any { it.id == query.value } })
        .forEach { cluster ->
            // Skip markers more than 60px outside the visible map
            if (cluster.x < -60f || cluster.y < -60f || cluster.x > mapMaxWidth + 60 || cluster.y > mapMaxHeight + 60) {
                // This skips only the current cluster; the loop continues with the rest.
                return@forEach
            }
            val runners = cluster.runners
            // A lone runner gets a 44 dp marker and a group gets 40 dp. The size also sets the
            // half-width used to centre the marker on its point.
            val markerSize = if (runners.size == 1) 44 else 40
            Box(
                Modifier.offset {
                    // Worked example: size 44 dp at density 2 is 88 px, so half is 44. With
                    // `cluster.x` 100 and a 16 dp (32 px) side margin, x = 100 - 44 + 32 = 88.
                    val half = markerSize.dp.toPx() / 2
                    IntOffset((cluster.x - half + sideMargin.toPx()).roundToInt(), (cluster.y - half).roundToInt())
                }
            ) {
                // The third argument is true whenever a runner is selected or a group is open.
                // `ClusterMarker` decides what that changes.
                ClusterMarker(
                    runners,
                    query.value,
                    etaExpanded.value != null || query.value != null,
                    {
                        // Tapping a single-runner marker selects that runner. Tapping a group
                        // stores its ids, which drives the title, the back label and
                        // `GroupRunnerList` below.
                        if (runners.size == 1) {
                            query.value = runners[0].id
                        } else {
                            etaExpanded.value = runners.map { it.id }
                        }
                    },
                )
            }
        }

    val location = selectedRunner?.location
    val lat = location?.lat
    val lng = location?.lng
    // Only a live runner with both coordinates gets the goal ring. The array holds latitude first.
    val goalCoords = if (selectedRunner != null && lat != null && lng != null && selectedRunner.isLive) {
        doubleArrayOf(lat, lng)
    } else {
        null
    }

    // Read so that camera moves recompose the overlay
    mapState.intValue

    if (goalCoords != null && mapReady.value) {
        // `Point.fromLngLat` takes longitude first, hence the swapped indices.
        val runnerPoint = Point.fromLngLat(goalCoords[1], goalCoords[0])
        // Converted to screen pixels on each run, so the ring follows the camera as it moves.
        val targetPoint = mapView.mapboxMap.pixelForCoordinate(runnerPoint)
        // Only negative coordinates are filtered out. A point past the right or bottom edge is
        // still laid out.
        if (targetPoint.x >= 0.0 && targetPoint.y >= 0.0) {
            Column(
                modifier = Modifier.offset {
                    // Same centring as the markers, using the fixed 40 dp ring size.
                    val half = 40.dp.toPx() / 2
                    IntOffset(
                        (targetPoint.x.toFloat() - half + sideMargin.toPx()).roundToInt(),
                        (targetPoint.y.toFloat() - half).roundToInt(),
                    )
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color(0x59FFFFFF))
                        .border(2.dp, Color(0xB3FFFFFF), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Goal",
                        color = Color.White,
                        style = OverlayCaption.copy(fontSize = 10.5.sp, fontWeight = FontWeight.Bold),
                    )
                }
            }
        }
    }

    // A scrim behind the top bar. It is emitted before the Row, so it sits underneath the bar's
    // text and chips.
    Box(
        Modifier
            .fillMaxWidth()
            .height(140.dp)
            .background(Brush.verticalGradient(listOf(Color(0xBF09111A), Color(0x0009111A))))
    )

    // Back is offered when the caller supplies `onBack`, or when a runner or a group is open.
    val showBack = onBack != null || query.value != null || etaExpanded.value != null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(top = if (navBottom) TopBarHeight else 0.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showBack) {
            // The label reads "Back to everyone" only when a group is open and no runner is
            // selected.
            OverlayChip(
                AppIcons.back,
                if (etaExpanded.value != null && query.value == null) "Back to everyone" else "Back",
                {
                    // Back clears one layer per tap: the selected runner first, then the open
                    // group, then `onBack` leaves the screen. A runner picked from a group list
                    // leaves `etaExpanded` set, so backing out of that runner returns to the
                    // group.
                    when {
                        query.value != null -> query.value = null
                        etaExpanded.value != null -> etaExpanded.value = null
                        else -> onBack?.invoke()
                    }
                    // Camera tracking stops on every back press, including the one that calls
                    // `onBack`.
                    trackCamera.value = false
                },
                true,
            )
        }
        if (!showBack) {
            // The follow chip takes the back chip's place only when Back is hidden and the caller
            // gave a handler.
            if (onToggleFollowing != null) {
                OverlayChip(RunnerIcon, "Follow a runner", onToggleFollowing, true)
            }
        }

        val followGroup = etaExpanded.value
        // Group ids are matched against `filteredRunners`, so members filtered out after the group
        // opened drop out of the title and count.
        val together = followGroup?.let { ids -> filteredRunners.filter { ids.contains(it.id) } }

        Column(modifier = Modifier.weight(1f).padding(start = if (showBack) 0.dp else 4.dp)) {
            // The title order matches the panels below: selected runner, then open group, then
            // race headline, then group name. An open group is named after its member with the
            // greatest `distanceMeters`, or "Together" when none remain.
            val title = when {
                selectedRunner != null -> selectedRunner.headline ?: selectedRunner.displayName ?: selectedRunner.name
                // A leader without an `eventId` is looked up under the empty-string key.
                together != null -> together.maxByOrNull { it.distanceMeters }
                    ?.let { leader -> runnerLabel(leader, groupById[leader.eventId ?: ""]) }
                    ?: "Together"
                mode is RaceQuery -> filteredRunners.firstNotNullOfOrNull { it.headline } ?: defaultGroup?.name ?: "Race"
                else -> defaultGroup?.name ?: "Following"
            }
            Text(
                title,
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = OverlayTitle.copy(fontSize = 16.sp, lineHeight = 19.sp),
            )

            val summary = when {
                selectedRunner != null -> null
                // The count is of group members still present in `filteredRunners`, not the number
                // of stored ids.
                together != null -> "${together.size} running together"
                mode is RaceQuery -> {
                    // The feed's count takes precedence over counting live runners locally.
                    val running = feed.value?.count ?: filteredRunners.count { it.isLive }
                    "$running running \u00b7 " + formatClock(Instant.ofEpochMilli(nowMs.longValue), zone)
                }
                else -> {
                    // `RideRoute` counts only live runners, while other non-race modes count
                    // everyone followed. For example, 5 followed with 2 live gives "Following 5"
                    // plus the clock.
                    val count = if (mode is RideRoute) {
                        "${filteredRunners.count { it.isLive }} running"
                    } else {
                        "Following ${filteredRunners.size}"
                    }
                    count + " \u00b7 " + formatClock(Instant.ofEpochMilli(nowMs.longValue), zone)
                }
            }
            summary?.let {
                Text(it, color = Color(0xFFC9D5DF), maxLines = 1, style = OverlayCaption)
            }
        }

        // "Fit all" appears only in race mode.
        if (mode is RaceQuery) {
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(0xB309111A))
                    .clickable {
                        // It clears the selection, the open group and tracking together with
                        // fitting the camera, so the title and panel return to the race-wide view.
                        query.value = null
                        etaExpanded.value = null
                        trackCamera.value = false
                        fitAllRunners(mapView, filteredRunners, mode, layoutPoints, onToggleRoutes, groupById, useLive)
                    }
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Fit all", color = Color.White, maxLines = 1, style = OverlayLabel)
            }
        }

        // The gun time is looked up only in race mode. A race missing from `groupById` leaves it
        // null.
        val raceGunTime = (mode as? RaceQuery)?.let { groupById[it.raceId] }?.let { gunTime(it) }
        // The status falls through in order: the selected runner's own status line, else "Live" if
        // any filtered runner is live, else a countdown while the gun is still ahead, else null
        // and no pill. Example: a gun 90000 ms after `nowMs` gives "Gun in " plus
        // `formatCountdown(90000)`.
        val status = selectedRunner?.let { statusLine(it, nowMs.longValue, snapToLive.value, zone, raceGunTime) }
            ?: if (filteredRunners.any { it.isLive }) {
                "Live"
            } else {
                raceGunTime
                    ?.takeIf { it.toEpochMilli() > nowMs.longValue }
                    ?.let { "Gun in " + formatCountdown(it.toEpochMilli() - nowMs.longValue) }
            }
        if (status != null) {
            val pillColor = if (selectedRunner != null) {
                // The when covers every StreamStatus, so a new status needs a colour here.
                when (selectedRunner.status) {
                    StreamStatus.Live -> StatusLive
                    StreamStatus.Delayed, StreamStatus.Paused -> StatusWarning
                    StreamStatus.NoSignal, StreamStatus.Stopped -> StatusLost
                    StreamStatus.Finished -> Color.Gray
                    StreamStatus.Waiting -> Color(0xFF8D98A4)
                }
            } else {
                // Without a selection the status can only be "Live" or the gun countdown, and both
                // use the live colour.
                StatusLive
            }
            StatusPill(text = status, color = pillColor)
        }
    }

    // `pendingAccept` holds the runner awaiting unfollow confirmation. Dismissing clears it, and
    // confirming passes `feed`, `query` and `etaExpanded` to `unfollowRunner`.
    val unfollowTarget = pendingAccept.value
    if (unfollowTarget != null) {
        ConfirmDialog(
            Ask(
                "Stop following ${unfollowTarget.name}?",
                unfollowTarget.name + " leaves your Live tab, and their alerts stop. You can follow them again from their link.",
                "Stop following",
                { unfollowRunner(scope, context, unfollowTarget, feed, query, etaExpanded) },
            ),
            { pendingAccept.value = null },
        )
    }

    // The panel's height is written to `sheetHeightPx` on each layout pass, so other code sharing
    // that state can read the sheet's current height.
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .onGloballyPositioned { sheetHeightPx.intValue = it.size.height }
    ) {
        val snapshot = feed.value
        // Panels are chosen in order: loading (with any `loadError`) until a feed arrives, then
        // the selected runner, then the open group, then the empty state, then the full feed.
        if (snapshot == null) {
            MapBottomPanel(modifier) { PanelLoading(loadError) }
        } else if (selectedRunner != null) {
            // The event lookup falls back to `defaultGroup`, and the follow flag is null when no
            // `onToggleFollow` was given. The two `focusRunner` callbacks differ only in their
            // final flag. The unfollow callback exists only in `FollowingState` mode.
            RunnerDetailPanel(
                selectedRunner,
                groupById[selectedRunner.eventId ?: ""] ?: defaultGroup,
                detailsById[selectedRunner.id],
                nowMs.longValue,
                snapToLive.value,
                zone,
                trackCamera.value,
                { focusRunner(mapView, selectedRunner, trackCamera, onToggleRoutes, groupById, useLive, false) },
                mode,
                modifier,
                onToggleFollow?.let { followedIds.value.contains(selectedRunner.id) },
                { onToggleFollow?.invoke(selectedRunner.id) },
                { focusRunner(mapView, selectedRunner, trackCamera, onToggleRoutes, groupById, useLive, true) },
                if (mode is FollowingState) { runner: LiveRunner -> pendingAccept.value = runner } else null,
            )
        } else if (etaExpanded.value != null) {
            // Sorting by descending distance puts first the same leader the title names. With
            // ties, both `maxByOrNull` and this stable sort pick the earliest runner.
            val groupRunners = filteredRunners
                .filter { etaExpanded.value!!.contains(it.id) }
                .sortedWith(compareByDescending<LiveRunner> { it.distanceMeters })
            // Tapping a row sets only `query` and leaves `etaExpanded` in place, so Back returns
            // to this list.
            GroupRunnerList(
                groupRunners,
                groupById,
                detailsById,
                nowMs.longValue,
                snapToLive.value,
                zone,
                modifier,
                { runner: LiveRunner -> query.value = runner.id },
            )
        } else if (snapshot.runners.isEmpty() && mode !is RaceQuery) {
            // Race mode never reaches this branch. An empty race falls through to `FeedPanel`
            // together with `emptyMessage`.
            MapBottomPanel(modifier) { EmptyPanel(mode, emptyAction) }
        } else {
            MapBottomPanel(modifier) {
                // `FeedPanel` receives the shared state holders themselves, including `query`,
                // `etaExpanded` and `pendingAccept`, so the same selection state drives both it
                // and the overlay above.
                FeedPanel(
                    mode,
                    snapshot,
                    emptyMessage,
                    clusters,
                    groupById,
                    detailsById,
                    zone,
                    onToggleFollow,
                    queuedProfile,
                    nowMs,
                    snapToLive,
                    pendingAccept,
                    followedIds,
                    query,
                    etaExpanded,
                )
            }
        }
    }
}
