/*
 * Draws a draggable bottom sheet for one runner in a live race. Its height lives in a single float
 * state that snaps among collapsed, half and expanded heights worked out from the parent's
 * constraints. A nested-scroll connection lets drags inside the scrolling column resize the sheet
 * before or after the content scrolls, and flings go to snapToNearest, which animates to a stop
 * and then calls onSelect. The body is built top to bottom from the runner's fields: a header with
 * the next checkpoint, a one-line summary while collapsed, distance and goal lines, a course
 * progress strip, pace, finish and heat cells, action buttons, and a report flow. Height state and
 * several flags are keyed on entry.id, so switching runners resets them.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.ActionButton
import app.actions.ReportDialog
import app.components.Avatar
import app.footer.BrandFooter
import app.pace.formatGoalDelta
import app.pace.formatPace
import app.pace.goalLine
import app.pace.paceDifference
import app.pace.paceSeconds
import app.account.User as SessionState
import app.account2.AppTheme
import app.ui.AppType as RaceTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.ZoneId
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The BoxWithConstraintsScope receiver supplies constraints.maxHeight, from which all three snap
 * heights are worked out, so this must be called inside a BoxWithConstraints.
 */
@Composable
internal fun BoxWithConstraintsScope.RaceCard(
    modifier: Modifier,
    entry: LiveRunner,
    isMapOpen: Boolean,
    onSelect: () -> Unit,
    scope: CoroutineScope,
    distance: Double,
    sessionState: SessionState?,
    onStopFollow: ((LiveRunner) -> Unit)?,
    route: RfRace?,
    miles: Boolean,
    startTime: Long,
    zone: ZoneId,
    weather: Here?,
    onWeatherClick: () -> Unit,
    isFollowing: Boolean?,
    onFollowClick: () -> Unit,
    context: Context,
) {
    val density = LocalDensity.current
    // Half and expanded are fractions of this height, so they follow the parent's size on each
    // recomposition.
    val availableHeightPx = constraints.maxHeight.toFloat()

    // The bottom inset is only reserved when the caller passes its own modifier
    val bottomInsetPx = if (modifier != Modifier) {
        WindowInsets.navigationBars.getBottom(density).toFloat()
    } else {
        // The check is equality with the bare Modifier companion, so any chained modifier from the
        // caller counts as its own and gets the inset.
        0f
    }

    // Sheet snap heights: peek, half and expanded
    val collapsedPx = bottomInsetPx + with(density) { 132.dp.toPx() }
    // The max chain keeps collapsed <= half <= expanded on short screens. At 2000 px with a 429 px
    // peek, half is 920 and expanded is 1760. At 600 px, half becomes max(429, 276) = 429 and
    // expanded becomes max(429, 528) = 528.
    val halfPx = max(collapsedPx, 0.46f * availableHeightPx)
    val expandedPx = max(halfPx, availableHeightPx * 0.88f)

    // The height is rebuilt only when the runner changes, starting at the peek when the map is
    // open and at half height otherwise.
    val currentDistanceMarker = remember(entry.id) {
        mutableFloatStateOf(if (isMapOpen) collapsedPx else halfPx)
    }
    // This is a fling speed in px per second. Flings faster than this in either direction move one
    // stop instead of settling on the nearest one.
    val threshold = with(density) { 500.dp.toPx() }

    // This reruns whenever isMapOpen flips, cancelling its previous run. It animates from wherever
    // the sheet currently is, so a half-dragged sheet glides rather than jumps.
    LaunchedEffect(isMapOpen) {
        animate(currentDistanceMarker.floatValue, if (isMapOpen) collapsedPx else halfPx) { value, _ ->
            currentDistanceMarker.floatValue = value
        }
    }

    // The nested-scroll modifier sits before verticalScroll on the column, so the connection below
    // sees each drag delta before and after this scroll state uses it.
    val scrollState = rememberScrollState()

    // Fast flings move one stop up or down, slow releases settle on the closest stop
    fun snapToNearest(velocity: Float) {
        // Say stops are 429, 920 and 1760 with the sheet at 1000. A fling of -3000 picks the first
        // stop above 1001, which is 1760. A fling of +3000 picks the last stop below 999, which is
        // 920. A slow release picks 920 as the nearest stop. The 1 px margin stops a sheet resting
        // on a stop from choosing that same stop.
        val stops = listOf(collapsedPx, halfPx, expandedPx)
        val target = when {
            velocity < -threshold ->
                stops.firstOrNull { it > currentDistanceMarker.floatValue + 1f } ?: expandedPx
            velocity > threshold ->
                stops.lastOrNull { it < currentDistanceMarker.floatValue - 1f } ?: collapsedPx
            else -> stops.minBy { abs(it - currentDistanceMarker.floatValue) }
        }

        // onSelect runs only after the animation finishes. If the coroutine is cancelled
        // mid-animation, animate throws and onSelect is skipped.
        scope.launch {
            animate(currentDistanceMarker.floatValue, target) { value, _ ->
                currentDistanceMarker.floatValue = value
            }
            onSelect()
        }
    }

    // Rebuilt only when the bounds it clamps to change, so ongoing drags keep the same connection
    // across recompositions.
    val nestedScrollConnection = remember(collapsedPx, expandedPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val dy = available.y
                // Negative dy is an upward drag. The sheet grows first and the content scrolls
                // only with what is left. From 1740 with dy -50, the height stops at 1760 and
                // returns -20 as consumed, leaving -30 for the column.
                if (dy < 0f && currentDistanceMarker.floatValue < expandedPx) {
                    val newHeight = (currentDistanceMarker.floatValue - dy).coerceAtMost(expandedPx)
                    val consumed = currentDistanceMarker.floatValue - newHeight
                    currentDistanceMarker.floatValue = newHeight
                    return Offset(0f, consumed)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                val dy = available.y
                // Downward deltas the content did not use, which happens once it is scrolled to
                // the top, shrink the sheet down to the peek height. The returned offset matches
                // the positive dy.
                if (dy > 0f && currentDistanceMarker.floatValue > collapsedPx) {
                    val newHeight = (currentDistanceMarker.floatValue - dy).coerceAtLeast(collapsedPx)
                    val used = currentDistanceMarker.floatValue - newHeight
                    currentDistanceMarker.floatValue = newHeight
                    return Offset(0f, used)
                }
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                // Every fling snaps, even one that starts at a stop. Returning zero leaves the
                // whole velocity for the content's own fling.
                snapToNearest(available.y)
                return Velocity.Zero
            }
        }
    }

    // The cut-off is the midpoint between peek and half, so with 429 and 920 anything below 674.5
    // px counts as collapsed. While collapsed, taps on the handle and header pass -threshold - 1f
    // to snapToNearest. That lands in the upward-fling branch and moves the sheet one stop up.
    val isCollapsed = currentDistanceMarker.floatValue < (collapsedPx + halfPx) / 2

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(with(density) { currentDistanceMarker.floatValue.toDp() })
            .shadow(24.dp, RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp))
            .clip(RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp))
            .background(SheetColor)
            .nestedScroll(nestedScrollConnection)
            .verticalScroll(scrollState)
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp)
            .then(modifier)
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = isCollapsed, onClick = { snapToNearest(-threshold - 1f) })
                .padding(bottom = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                Modifier
                    .size(40.dp, 5.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0x40FFFFFF))
            )
        }

        // Header: avatar, name and next checkpoint; tapping it expands a collapsed sheet
        Row(
            modifier = Modifier.clickable(enabled = isCollapsed, onClick = { snapToNearest(-threshold - 1f) }),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // runnerColor(entry.id) also colours the progress fill when no heat colour is present,
            // so the avatar ring and bar match.
            Avatar(entry.name, entry.photoUrl, 48.dp, runnerColor(entry.id))
            Column(Modifier.weight(1f)) {
                Text(
                    entry.displayName,
                    color = Color.White,
                    style = RaceTypography.title.copy(fontSize = 17.sp),
                )

                val next = entry.nextCheckpoint
                val nextText = if (next != null) {
                    // Halfway is the landmark nearest to half the route length. It is null when
                    // there is no route or no landmarks.
                    val halfwayPoint = route?.landmarks?.minByOrNull { abs(it.km - route.km / 2) }
                    // The next checkpoint gets the halfway tag when it is within 0.01 km of that
                    // landmark.
                    val isHalfway = halfwayPoint != null && abs(halfwayPoint.km - next.km) < 0.01
                    // Minutes are measured from the race's startTime, not from now. A checkpoint
                    // time 1,530,000 ms after start gives 25.5, which rounds to 26 and yields " ·
                    // about 26 min". A zero or negative result, or a missing time, adds nothing.
                    val eta = next.time?.let { time ->
                        Math.round((time.toEpochMilli() - startTime) / 60000.0)
                            .takeIf { it > 0L }
                            ?.let { " \u00b7 about $it min" } ?: ""
                    } ?: ""
                    // The remaining distance is clamped at zero, so a runner already past the
                    // checkpoint's km shows zero rather than a negative value.
                    next.name + (if (isHalfway) ", halfway," else "") + " in " +
                        formatDistance(miles, max(0.0, next.km - entry.distanceKm)) + eta
                } else {
                    null
                }
                // A live runner falls back from checkpoint text to route progress to status text.
                // A runner who is not live goes straight to status text.
                val subtitle = if (entry.isLive) {
                    nextText
                        ?: routeProgressText(entry, route, miles)
                        ?: statusText(entry, startTime, miles, zone, null)
                } else {
                    statusText(entry, startTime, miles, zone, null)
                }
                Text(
                    subtitle,
                    color = Color(0xFFA9B8C5),
                    maxLines = 2,
                    style = RaceTypography.body,
                )
            }
        }

        // The finish time is shared by the collapsed summary, the elapsed-time goal line and the
        // Finish cell below.
        val finishTime = entry.finishTime

        // One-line summary shown while the sheet is collapsed
        if (isCollapsed) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The course length is in km and is divided by 1.609344 for miles, so 42.195 shows
                // as 26.2. Locale.UK keeps the decimal point a dot whatever the device locale.
                val distanceText = distanceValue(miles, entry.distanceKm) +
                    if (distance > 0.0) {
                        " of " + "%.1f".format(Locale.UK, if (miles) distance / 1.609344 else distance)
                    } else {
                        ""
                    }
                // A "~" marks a projected finish for anyone whose status is not Finished.
                val finishText = finishTime?.let {
                    (if (entry.status == StreamStatus.Finished) "Finish " else "Finish ~") + formatClock(it, zone)
                }
                // Missing pace or finish parts are dropped, so the summary never shows empty
                // separators.
                val summary = listOfNotNull(distanceText, entry.paceSummary(miles), finishText)
                    .joinToString(" \u00b7 ")
                Text(
                    summary,
                    Modifier.weight(1f),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = RaceTypography.subtitle,
                )
                // The tracker row appears only for a tracker that is active and has signal. The
                // value itself is used only as that check.
                val tracker = entry.tracker?.takeIf { it.isActive && it.hasSignal }
                if (tracker != null) {
                    TrackerRow(entry)
                }
            }
        }

        Row(
            modifier = Modifier.padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                distanceValue(miles, entry.distanceKm),
                color = Color.White,
                style = RaceTypography.display.copy(fontSize = 46.sp, lineHeight = 42.sp),
            )
            // The "of" total appears only when a positive course length is known, which also
            // guards the division in the progress strip.
            if (distance > 0.0) {
                Text(
                    "of " + "%.1f".format(Locale.UK, if (miles) distance / 1.609344 else distance),
                    Modifier.padding(bottom = 4.dp),
                    color = Color(0xFFA9B8C5),
                    style = RaceTypography.caption.copy(fontSize = 14.sp),
                )
            }
        }

        val profile = entry.profile
        // A goal on the entry wins over the one on the runner's profile.
        val goalSeconds = entry.goalSeconds ?: profile?.goalSeconds
        val delta = entry.goalStatus?.deltaSeconds
        // Branch order matters. A finished runner with a delta gets elapsed time plus the delta,
        // and a live runner with a delta gets the delta alone. Any other runner with a goal sees
        // the plain goal time, converted from seconds to ms.
        val goalText = when {
            goalSeconds == null -> null
            entry.status == StreamStatus.Finished && delta != null -> {
                // Elapsed time needs both finish and start instants. Otherwise the line starts
                // directly with the delta.
                val elapsed = if (finishTime != null) {
                    entry.startedAt?.let {
                        formatDuration(finishTime.toEpochMilli() - it.toEpochMilli()) + " \u00b7 "
                    } ?: ""
                } else {
                    ""
                }
                goalLine(elapsed + formatGoalDelta(true, delta))
            }
            entry.isLive && delta != null -> goalLine(formatGoalDelta(false, delta))
            else -> "Goal " + formatGoalTime(goalSeconds * 1000L)
        }
        // Like the goal, the entry's motto overrides the profile's, and it is shown in curly
        // quotes.
        val note = entry.motto ?: profile?.motto

        if (goalText != null || note != null) {
            Column(Modifier.padding(top = 8.dp)) {
                // Positive delta is behind goal, negative is ahead
                val deltaColor = if (delta != null && abs(delta).roundToLong() != 0L) {
                    if (delta > 0.0) Color(0xFFF2CC5C) else Color(0xFF7FE3BE)
                } else {
                    Color(0xFFC6D1DB)
                }
                if (goalText != null) {
                    Text(
                        goalText,
                        color = if (entry.status != StreamStatus.Finished && !entry.isLive) Color(0xFF7FE3BE) else deltaColor,
                        style = RaceTypography.subtitle.copy(fontSize = 14.sp),
                    )
                }
                if (note != null) {
                    Text(
                        "\u201c" + note + "\u201d",
                        Modifier.padding(top = 2.dp),
                        color = Color(0xFFC6D1DB),
                        maxLines = 2,
                        style = RaceTypography.body.copy(fontSize = 14.sp),
                    )
                }
            }
        }

        // Course progress strip
        if (distance > 0.0) {
            BoxWithConstraints(
                Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                    .height(14.dp)
            ) {
                // The fraction is clamped to 0..1. At 21.1 km of 42.2 it is 0.5, so the fill spans
                // half the strip, and overshooting the course length just fills it.
                val progress = (entry.distanceKm / distance).coerceIn(0.0, 1.0).toFloat()
                Box(
                    Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(7.dp))
                        .background(Color(0x1AFFFFFF))
                )
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(maxWidth * progress)
                        .clip(RoundedCornerShape(7.dp))
                        .background(weather?.heat?.color ?: runnerColor(entry.id))
                )
                // Box stacks children at the top start, so the start padding acts as an x offset
                // for each 2 dp tick. Landmarks beyond the course length clamp to the right edge.
                route?.landmarks?.forEach { checkpoint ->
                    Box(
                        Modifier
                            .padding(start = maxWidth * (checkpoint.km / distance).coerceIn(0.0, 1.0).toFloat())
                            .width(2.dp)
                            .fillMaxHeight()
                            .background(Color.White)
                    )
                }
            }
        }

        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val pace = entry.currentPace
            val paceDelta = if (pace != null) {
                entry.goalPace?.let { goal ->
                    val goalPace = goal.toDouble()
                    // Both paces are compared as whole seconds in the chosen unit. Slower than
                    // goal is yellow, faster is green and equal is grey, matching the goal-delta
                    // colours above.
                    val diff = paceSeconds(miles, pace) - paceSeconds(miles, goalPace)
                    paceDifference(pace, goalPace, miles) to when {
                        diff == 0 -> Color(0xFFC6D1DB)
                        diff > 0 -> Color(0xFFF2CC5C)
                        else -> Color(0xFF7FE3BE)
                    }
                }
            } else {
                null
            }
            val paceText = pace?.let { formatPace(miles, it) } ?: "\u2014"
            // With no pace yet, a live runner shows "settling". A runner who is not live shows no
            // caption.
            val paceCaption = paceDelta?.first ?: if (pace == null && entry.isLive) "settling" else null
            StatCell("Pace now", paceText, paceCaption, paceDelta?.second, null, 2)

            // The caption is the time of the route's last cut-off, when it has one.
            val cutoffText = route?.cutoffs?.lastOrNull()?.time?.let { "cut-off " + formatClock(it, zone) }
            // As in the summary, an unfinished runner's time gets "~". A dash stands in when there
            // is no time.
            val finishText = finishTime?.let {
                (if (entry.status != StreamStatus.Finished) "~" else "") + formatClock(it, zone)
            } ?: "\u2014"
            StatCell("Finish", finishText, cutoffText, null)

            val heatText = weather?.heat?.label ?: "\u2014"
            // The feels-like temperature is rounded to whole degrees.
            val feelsText = weather?.feels?.let { "feels " + it.roundToInt() + "\u00b0" }
            val heatColor = weather?.heat?.color
            StatCell("Heat here", heatText, feelsText, null, heatColor)
        }

        // remember keeps one no-op lambda instance, so RunnerSplits receives the same callback on
        // every recomposition.
        val onSplitClick = remember { { _: Any? -> } }
        RunnerSplits(entry, null, onSplitClick)

        Row(
            modifier = Modifier.padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The fly button is disabled without a track. Its label switches to returning once the
            // map is open.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppTheme.currentAppColors().accent)
                    .clickable(enabled = entry.track != null, onClick = onWeatherClick),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(RaceIcons.Plane, null, Modifier.size(18.dp), tint = Color.White)
                Text(
                    if (isMapOpen) "Back to the map" else "Fly with " + entry.displayName,
                    Modifier.padding(start = 8.dp),
                    color = Color.White,
                    style = RaceTypography.button,
                )
            }

            // A null isFollowing hides the follow button entirely, while true and false swap the
            // fill and text colours.
            if (isFollowing != null) {
                Box(
                    modifier = Modifier
                        .height(52.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (isFollowing) Color(0x1AFFFFFF) else Color.White)
                        .clickable(onClick = onFollowClick)
                        .padding(horizontal = 18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (isFollowing) "Following \u2713" else "Follow",
                        color = if (isFollowing) Color.White else SheetColor,
                        style = RaceTypography.button,
                    )
                }
            }

            // Stored subscriptions are read once per runner id and checked for any entry
            // containing this id. Toggling below does not re-run this check.
            val alertsSubscribed = remember(entry.id) {
                AlertSubscriptions.load(context).values.any { it.contains(entry.id) }
            }

            if (sessionState != null && !alertsSubscribed) {
                // The toggle starts off and flips at once on tap, while the stored change runs in
                // the caller's scope. The button stays visible after enabling until the runner id
                // changes.
                var alertsOn by remember(entry.id) { mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .height(52.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (alertsOn) Color(0x1AFFFFFF) else Color(0x0DFFFFFF))
                        .clickable(onClick = {
                            val enabled = !alertsOn
                            alertsOn = enabled
                            scope.launch { AlertSubscriptions.setEnabled(context, entry.id, enabled) }
                        })
                        .padding(horizontal = 14.dp)
                        .semantics(mergeDescendants = true) {
                            // mergeDescendants makes the icon and label one accessibility node
                            // whose description reads the current on or off state.
                            contentDescription =
                                (if (alertsOn) "Alerts on for " else "Alerts off for ") + entry.displayName
                        },
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        RaceIcons.Bell,
                        null,
                        Modifier.size(18.dp),
                        tint = if (alertsOn) Color.White else Color(0x80FFFFFF),
                    )
                    Text(
                        if (alertsOn) "Alerts" else "Alerts off",
                        color = if (alertsOn) Color.White else Color(0x99FFFFFF),
                        style = RaceTypography.button.copy(fontSize = 14.sp),
                    )
                }
            }
        }

        TapOnTheBack(entry)

        // Stop following appears only when the caller supplies a callback, which receives this
        // entry.
        if (onStopFollow != null) {
            ActionButton(
                "Stop following " + entry.displayName,
                true,
                Modifier.padding(top = 10.dp),
                { onStopFollow(entry) },
            )
        }

        // The dialog flag resets per runner. reportedId is not keyed, so it keeps the last id sent
        // through ReportEvents.
        var reportOpen by remember(entry.id) { mutableStateOf(false) }
        var reportedId by remember { mutableStateOf<String?>(null) }
        // With a Unit key, the collection starts once and lasts as long as this sheet stays
        // composed.
        LaunchedEffect(Unit) {
            ReportEvents.reportedIds.collect { reportedId = it }
        }

        // Once a report for this runner's id comes through the flow, the report button is hidden.
        if (entry.id != reportedId) {
            ActionButton(
                "Report " + entry.displayName,
                true,
                Modifier.padding(top = 8.dp),
                { reportOpen = true },
            )
        }

        if (reportOpen) {
            // The dismiss callback clears the flag, which removes the dialog on the next
            // recomposition.
            ReportDialog("Report " + entry.displayName, "runner", entry.id) { reportOpen = false }
        }

        // The footer sits last inside the scrolling column, so it is reached only by scrolling or
        // expanding the sheet.
        Box(Modifier.padding(top = 16.dp)) { BrandFooter("runner") }
    }
}
