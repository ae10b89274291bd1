package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.account.AuthManager
import app.account.Units
import app.account2.AppTheme
import app.util.ShowFollowerCard
import app.weather.ui.UiLambda
import app.widgets.textField
import app.components.Avatar
import app.navigation.Destination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId

// The live map's markers and bottom panels (MapOverlayContent places them).

/** A runner's marker (their avatar ringed in their colour), or a group's count; [focused] dims the others. */
@Composable
fun ClusterMarker(runners: List<LiveRunner>, selectedId: String?, focused: Boolean, onClick: () -> Unit) {
    val lone = runners.singleOrNull()
    val dim = focused && runners.none { it.id == selectedId }
    Box(Modifier.alpha(if (dim) 0.55f else 1f).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        if (lone != null) {
            Box(Modifier.size(44.dp).clip(CircleShape).border(3.dp, runnerColor(lone.id), CircleShape), contentAlignment = Alignment.Center) {
                Avatar(lone.name, lone.photoUrl, 38.dp, runnerColor(lone.id))
            }
        } else {
            Box(
                Modifier.size(40.dp).clip(CircleShape).background(SheetColor).border(2.dp, Color.White, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Text("${runners.size}", color = Color.White, style = AppType.label)
            }
        }
    }
}

/** The dark panel at the foot of the map. */
@Composable
fun MapBottomPanel(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)).background(SheetColor)
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp).then(modifier),
        content = content,
    )
}

/** While the first feed loads: "Loading…", or why it failed. */
@Composable
fun PanelLoading(loadError: MutableState<String?>) {
    Text(loadError.value ?: "Finding runners\u2026", color = if (loadError.value != null) StatusLost else Color(0xFFA9B8C5), style = AppType.body)
}

/** The runner sheet of [runner], on the map. */
@Composable
fun RunnerDetailPanel(
    runner: LiveRunner,
    race: RfRace?,
    here: Here?,
    now: Long,
    snap: Boolean,
    zone: ZoneId,
    tracking: Boolean,
    onFly: () -> Unit,
    mode: Destination,
    modifier: Modifier,
    isFollowing: Boolean?,
    onFollow: () -> Unit,
    onFlyWith: () -> Unit,
    onStopFollow: ((LiveRunner) -> Unit)?,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val user = AuthManager.profileFlow.collectAsState().value
    val miles = Units.milesState.collectAsState().value
    val start = race?.let { gunTime(it) }?.toEpochMilli() ?: runner.startedAt?.toEpochMilli() ?: runner.planStart?.toEpochMilli() ?: now
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        RaceCard(
            modifier, runner, tracking, {}, scope, race?.km ?: runner.total, user, onStopFollow, race, miles, start, zone,
            here, if (tracking) onFly else onFlyWith, isFollowing, onFollow, context,
        )
    }
}

/** One row of a runner list: avatar, name and status; [onPick] opens them. */
@Composable
private fun RunnerRow(runner: LiveRunner, race: RfRace?, now: Long, snap: Boolean, zone: ZoneId, onPick: (LiveRunner) -> Unit, trailing: @Composable () -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = CallbackAction(onPick, runner, 0) as () -> Unit).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(runner.name, runner.photoUrl, 40.dp, runnerColor(runner.id))
        Column(Modifier.weight(1f)) {
            Text(runner.displayName, color = Color.White, maxLines = 1, style = AppType.title)
            Text(
                listOf(statusLine(runner, now, snap, zone, race?.let { gunTime(it) }), formatDistance(Units.milesState.collectAsState().value, runner.distanceKm)).joinToString(" \u00b7 "),
                color = Color(0xFFA9B8C5), maxLines = 1, style = AppType.caption,
            )
        }
        trailing()
    }
}

/** The runners of a group (a cluster opened), leader first. */
@Composable
fun GroupRunnerList(
    runners: List<LiveRunner>,
    races: SnapshotStateMap<String, RfRace>,
    details: SnapshotStateMap<String, Here>,
    now: Long,
    snap: Boolean,
    zone: ZoneId,
    modifier: Modifier,
    onPick: (LiveRunner) -> Unit,
) {
    MapBottomPanel(modifier) {
        Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
            runners.forEach { r -> RunnerRow(r, races[r.eventId ?: ""], now, snap, zone, onPick) }
        }
    }
}

/** No one to show yet: what to do about it ([action]), which on the following map says it all. */
@Composable
fun EmptyPanel(mode: Destination, action: @Composable () -> Unit) {
    if (mode !is FollowingState) {
        Text("No one is live here yet.", Modifier.padding(bottom = 12.dp), color = Color(0xFFC6D1DB), style = AppType.body)
    }
    action()
}

/**
 * The runner list under the map: in a race, a name search with its hint and what an empty search
 * found; on the following map, the announcement card; then the riders ([riderList]).
 */
@Composable
fun FeedPanel(
    mode: Destination,
    feed: LiveFeed,
    query: String?,
    clusters: List<RunnerGroup>,
    races: SnapshotStateMap<String, RfRace>,
    details: SnapshotStateMap<String, Here>,
    zone: ZoneId,
    onToggleFollow: ((String) -> Unit)?,
    nameState: MutableState<String?>,
    nowMs: MutableLongState,
    snapToLive: MutableState<Boolean>,
    pendingAccept: MutableState<LiveRunner?>,
    followedIds: MutableState<Set<String>>,
    selected: MutableState<String?>,
    etaExpanded: MutableState<List<String>?>,
) {
    // The following map counts as live and a race's map as race.
    val isLive = mode is FollowingState
    if (isLive) {
        @Suppress("UNCHECKED_CAST")
        ShowFollowerCard("live", UiLambda(18) as (String) -> Unit, Modifier.padding(bottom = 8.dp))
    }
    val isRace = mode is RaceQuery
    val liveRunners = feed.runners
    if (isRace) {
        textField(nameState.value, { nameState.value = it }, "Find a runner by name", Modifier.padding(bottom = 6.dp))
        Text("Only runners who chose Findable by anyone show up.", Modifier.padding(bottom = 4.dp), color = AppTheme.currentAppColors().textMuted, style = AppType.bodySmall)
        // The empty message checks the feed's runners. A non-null query means a search matched
        // nobody; a null query means nobody is on the map yet.
        if (liveRunners.isEmpty()) {
            Text(
                if (query != null) "Nobody by that name has chosen to be found in this race." else "No one is on the map yet. Runners who are in, with live tracking and Findable on, show here.",
                Modifier.padding(vertical = 12.dp), color = AppTheme.currentAppColors().textMuted, style = AppType.body,
            )
        }
    }
    // Only the following map can stop following from the list.
    val onPage: ((LiveRunner) -> Unit)? = if (isLive) { runner -> pendingAccept.value = runner } else null
    val gun = (mode as? RaceQuery)?.let { races[it.raceId] }?.let { parseInstant(it) }
    riderList(
        liveRunners, clusters, races, details, nowMs.longValue, snapToLive.value, zone,
        { selected.value = it }, { etaExpanded.value = it }, followedIds.value, onToggleFollow, gun, onPage,
    )
}

/**
 * The riders, furthest first: runners whose markers overlap ([clusters]) open as a group
 * ([onGroup]); a tap on a rider opens them ([onPick]). [onFollow] follows or stops following one
 * ([followed] are followed); [onStop] asks to stop following them.
 */
@Composable
fun riderList(
    runners: List<LiveRunner>,
    clusters: List<RunnerGroup>,
    races: Map<String, RfRace>,
    details: Map<String, Here>,
    now: Long,
    snap: Boolean,
    zone: ZoneId,
    onPick: (String) -> Unit,
    onGroup: (List<String>) -> Unit,
    followed: Set<String>,
    onFollow: ((String) -> Unit)?,
    gun: Instant?,
    onStop: ((LiveRunner) -> Unit)?,
) {
    val shownGroups = mutableSetOf<RunnerGroup>()
    Column(Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState())) {
        runners.sortedWith(ComparatorByKind(1) as Comparator<LiveRunner>).forEach { r ->
            val group = clusters.firstOrNull { g -> g.runners.size > 1 && g.runners.any { it.id == r.id } }
            if (group != null) {
                if (shownGroups.add(group)) {
                    Row(
                        Modifier.fillMaxWidth().clickable { onGroup(group.runners.map { it.id }) }.padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.size(40.dp).clip(CircleShape).background(Color(0x1AFFFFFF)), contentAlignment = Alignment.Center) {
                            Text("${group.runners.size}", color = Color.White, style = AppType.label)
                        }
                        Text("${group.runners.size} running together", Modifier.weight(1f), color = Color.White, maxLines = 1, style = AppType.title)
                    }
                }
                return@forEach
            }
            RunnerRow(r, races[r.eventId ?: ""], now, snap, zone, { onPick(it.id) }) {
                if (onFollow != null) {
                    val on = r.id in followed
                    Text(
                        if (on) "Following" else "Follow",
                        Modifier.clip(CircleShape).background(if (on) Color(0x1AFFFFFF) else Color.White)
                            .clickable(onClick = CallbackAction(onFollow, r, 1) as () -> Unit).padding(horizontal = 12.dp, vertical = 6.dp),
                        color = if (on) Color.White else SheetColor, style = AppType.label,
                    )
                }
                if (onStop != null) {
                    Text(
                        "Stop",
                        Modifier.clip(CircleShape).clickable(onClick = CallbackAction(onStop, r, 0) as () -> Unit).padding(horizontal = 10.dp, vertical = 6.dp),
                        color = Color(0xFFA9B8C5), style = AppType.label,
                    )
                }
            }
        }
    }
}

/** Asks [ask] with its action; [onDismiss] closes it (also after the action). */
@Composable
fun ConfirmDialog(ask: Ask, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(ask.title) },
        text = { Text(ask.body) },
        confirmButton = { TextButton({ ask.yes(); onDismiss() }) { Text(ask.action, color = StatusLost) } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
    )
}

/** Stops following [runner]; on success they leave [feed] and the selection and open group close. */
fun unfollowRunner(
    scope: CoroutineScope,
    context: Context,
    runner: LiveRunner,
    feed: MutableState<LiveFeed?>,
    query: MutableState<String?>,
    etaExpanded: MutableState<List<String>?>,
) {
    scope.launch { UnfollowTask(context, runner, feed, query, etaExpanded).run() }
}
