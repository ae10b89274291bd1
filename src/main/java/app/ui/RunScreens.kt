/*
 * Builds the runs screen in Compose. It merges the user's own runs, joined club runs and cached
 * race data into one list of items, then splits that list into upcoming runs (by next start) and
 * logged runs (by past date). Every card's menu feeds a single action handler. That handler either
 * navigates through the open callback, copies a link, launches work in the screen's scope, or
 * stores a confirmation in ask, which is shown as a bottom sheet. Forecast cards load weather
 * through rememberForecast, and routeLines turns the forecast legs into coloured lines that
 * RouteMap draws. The reloads counter keys the club-run loading effect, and it is passed to the
 * refresh coroutine and to the leave action.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Upload
import app.account.AuthManager as AuthStore
import app.account.Units
import app.account2.AppTheme
import app.account2.MapLine as RouteLine
import app.ui.DashItem as InRun
import app.ui.RunPlan as Run
import app.ui.Ask as AskData
import app.geo.distanceKm
import app.widgets.GhostButton
import app.widgets.Panel
import app.widgets.accentContent
import app.widgets.formatDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Grey for the single route line that routeLines draws when no forecast leg carries conditions.
 */
private val plainRouteColor = Color(0xFF8E9DAC)

private val zero = 0

// -- Saved runs -------------------------------------------------------------

@Composable
private fun EmptyRunsContent(open: (String) -> Unit) {
    // Shown once loading has finished with no runs. It offers two ways forward: the dashed panel
    // opens the document picker, and the ghost button opens the new-run form with nothing staged.
    val p = AppTheme.currentAppColors()
    // The picker returns null when cancelled. The chosen uri waits in SharedRunFile for the new-run
    // form, which takes it from there.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) { app.share.SharedRunFile.uri = uri; open("new-run") }
    }
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(top = 14.dp),
    ) {
        Text("Save your first run", color = p.textPrimary, style = AppType.title)
        Text(
            "Drop in the route of a run you do: your Saturday long run, a race, a loop from home. Pick the day and time, and Tempo shows its weather at your pace.",
            modifier = Modifier.padding(top = 6.dp),
            color = p.textSecondary,
            style = AppType.body,
        )
        // The whole row is the tap target, and the picker accepts any MIME type. The dashed
        // outline is drawn behind the content after clipping, with 8dp dashes and 6dp gaps, 1dp
        // wide.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(p.card)
                .drawBehind {
                    drawRoundRect(
                        color = p.border,
                        cornerRadius = CornerRadius(14.dp.toPx()),
                        style = Stroke(
                            width = 1.dp.toPx(),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(8.dp.toPx(), 6.dp.toPx())),
                        ),
                    )
                }
                .clickable { launcher.launch(arrayOf("*/*")) }
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(p.greenTint),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Upload, null, Modifier.size(20.dp), tint = accentContent())
            }
            Column(modifier = Modifier.weight(1f)) {
                Text("Drop in a route file", color = p.textPrimary, style = AppType.label)
                Text("GPX, FIT or TCX, from Garmin, Coros, Komoot or your race\u2019s website", color = p.textMuted, style = AppType.caption)
            }
        }
        GhostButton(
            "Or start a new run",
            { open("new-run") },
            Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
        )
    }
}

/** The runs screen: your upcoming and logged runs. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RunsScreen(open: (String) -> Unit) {
    // Own runs, club entries and race data are each collected from shared flows, so any of them
    // changing recomposes and rebuilds the run list below.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val user by AuthStore.profileFlow.collectAsState()
    val mine by RunsStore.runs.collectAsState()
    val clubs by ClubRunsLoader.runsFlow.collectAsState()
    // The race cache is null before its first load; an empty map lets the lookups by run id below
    // return null instead.
    val live = RaceRepository.cache.collectAsState().value ?: emptyMap()
    // Used only as an effect key. Whenever its value changes, the club-run load below runs again.
    val reloads = remember { mutableIntStateOf(0) }
    // Full runs fetched for club entries that arrived with too few points, keyed by run id.
    // Because it is a state map, each write recomposes the screen.
    val cache = remember { mutableStateMapOf<String, Run>() }

    // Reloads own runs whenever the signed-in uid or its verified flag changes; the user passed in
    // is null when nobody is signed in.
    LaunchedEffect(user?.uid, user?.verified) { RunsStore.load(user) }
    // Club runs are loaded only for verified users. runCatching stops a failed load from ending
    // the effect with an exception.
    LaunchedEffect(user?.verified, reloads.intValue) {
        if (user?.verified == true) runCatching { ClubRunsLoader.loadRuns() }
    }
    // Club entries may arrive without their route; fetch the full run once.
    LaunchedEffect(clubs) {
        clubs?.forEach { entry ->
            val id = entry.run.id
            // A run with fewer than two points has no drawable route. Ids already cached are
            // skipped, and a null fetch leaves no entry, so that id is tried again the next time
            // clubs changes.
            if (entry.run.points.size < 2 && id !in cache) RunsStore.fetch(id)?.let { cache[id] = it }
        }
    }

    // Weekday, day of month and full month name in UK form; it is computed once and kept for as
    // long as this composable stays in the composition.
    val today = remember { DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK).format(LocalDate.now()) }
    // cache.toMap() takes a snapshot, so the remember key changes when a run is fetched; the state
    // map itself is the same object on every composition.
    val runs = remember(mine, clubs, live, cache.toMap()) {
        // Drafts never reach the list, and own runs are built with no club entry.
        val own = (mine ?: emptyList())
            .filter { !it.isDraft }
            .map { InRun(it, null, null, live[it.id], null) }
        // For each club entry the route comes from the entry itself if it has two or more points,
        // else from the cached full run with the entry's time kept, else the bare entry. Own runs
        // come first, so distinctBy keeps the own copy when an id appears in both lists.
        val joined = (clubs ?: emptyList()).map { entry ->
            val id = entry.run.id
            val full = entry.run.takeIf { it.points.size >= 2 }
                ?: cache[id]?.copy(time = entry.run.time)
                ?: entry.run
            InRun(full, null, entry, live[id], null)
        }
        (own + joined).distinctBy { it.run.id }.map { item ->
            val r = item.run
            // A one-off run counts as past only when its date string parses and falls before today
            // in the run's own zone. A missing once, an unparsable date or a date from today
            // onward all give null.
            val past = r.once?.let { d ->
                runCatching { LocalDate.parse(d) }.getOrNull()?.takeIf { it < LocalDate.now(r.zoneId) }
            }
            // Past runs get no start instant; the others get nextStart(). An item whose
            // nextStart() is null ends up in neither list below.
            item.copy(run = item.run, at = if (past == null) r.nextStart() else null, past = past)
        }
    }
    // Upcoming runs are sorted soonest first; logged runs newest first.
    val upcoming = runs.filter { it.at != null }.sortedBy { it.at }
    val logged = runs.filter { it.past != null }.sortedByDescending { it.past }

    val menuOpen = remember { mutableStateOf(false) }
    // A pending confirmation; while it is non-null, RunDialog is shown at the end of this screen.
    val ask = remember { mutableStateOf<AskData?>(null) }
    val refreshing = remember { mutableStateOf(false) }

    PullToRefreshBox(
        refreshing.value,
        {
            // The indicator clears once ReportSubmitCoroutine has cleared the forecasts and
            // reloaded the club runs and races. The club refresh it triggers through reloads runs
            // on its own and is not awaited.
            refreshing.value = true
            scope.launch(block = ReportSubmitCoroutine(refreshing, reloads))
        },
        Modifier.fillMaxSize(),
    ) {
        val p = AppTheme.currentAppColors()
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 16.dp, top = 12.dp, bottom = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The date takes all the spare width, so + New stays pinned to the right edge.
                    Text(today, Modifier.weight(1f), color = p.textPrimary, style = AppType.title, maxLines = 1)
                    Box {
                        Text(
                            "+ New",
                            Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { menuOpen.value = true }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            color = p.secondary,
                            style = AppType.label,
                        )
                        DropdownMenu(menuOpen.value, { menuOpen.value = false }) {
                            DropdownMenuItem(
                                text = { Text("New run") },
                                onClick = {
                                    menuOpen.value = false
                                    open("new-run")
                                },
                            )
                        }
                    }
                }
            }
            // The spinner shows only while own runs are still null (not yet loaded) and nothing
            // else has arrived. Once own runs have loaded, an empty list shows the empty state
            // instead.
            if (mine == null && runs.isEmpty()) {
                item {
                    Box(modifier = Modifier.fillMaxWidth().padding(top = 40.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = p.secondary)
                    }
                }
            } else if (runs.isEmpty()) {
                item { EmptyRunsContent(open) }
            }
            // The next run gets the full forecast card, its menu in white at 70%.
            upcoming.firstOrNull()?.let { first ->
                item {
                    // at!! holds because upcoming keeps only items whose at is non-null.
                    nextRunCard(first.run, first.at!!, first.entry, first.inn,
                        { RunActionsMenu(first, false, Color.White.copy(alpha = 0.7f), onPick = { handleRunAction(open, scope, context, ask, reloads, first, it) }) },
                        { handleRunAction(open, scope, context, ask, reloads, first, "open") })
                }
            }
            // Every upcoming run after the first gets the smaller forecast card.
            items(upcoming.drop(1)) { item ->
                ForecastRunCard(
                    item.run,
                    item.at!!,
                    badges = { RunBadges(item) },
                    menu = {
                        RunActionsMenu(item, false, onPick = { handleRunAction(open, scope, context, ask, reloads, item, it) })
                    },
                    onClick = { handleRunAction(open, scope, context, ask, reloads, item, "open") },
                )
            }
            // Logged runs use RunCard, which loads no forecast.
            items(logged) { item ->
                RunCard(
                    item,
                    menu = {
                        RunActionsMenu(item, true, onPick = { handleRunAction(open, scope, context, ask, reloads, item, it) })
                    },
                    onClick = { handleRunAction(open, scope, context, ask, reloads, item, "open") },
                )
            }
        }
    }
    // Confirming or dismissing the sheet sets ask back to null, which removes it.
    ask.value?.let { data ->
        RunDialog(data) { ask.value = null }
    }
}

/**
 * The sheet opens fully expanded. The action button calls yes() before close(), while a swipe or
 * scrim tap calls only close, so in that case yes() never runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RunDialog(data: AskData, close: () -> Unit) {
    val p = AppTheme.currentAppColors()
    ModalBottomSheet(
        onDismissRequest = close,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = p.card,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
        ) {
            Text(data.title, color = p.textPrimary, style = AppType.title)
            Text(data.body, Modifier.padding(top = 8.dp), color = p.textSecondary, style = AppType.body)
            TextButton(
                onClick = {
                    data.yes()
                    close()
                },
                modifier = Modifier.padding(top = 12.dp),
            ) {
                Text(data.action, color = p.secondary, style = AppType.label)
            }
        }
    }
}

@Composable
private fun RunActionsMenu(
    item: InRun,
    past: Boolean,
    color: Color = AppTheme.currentAppColors().textMuted,
    onPick: (String) -> Unit,
) {
    // The options depend on whether the run is own (it has no inn), past, timed and private, and
    // on whether its entry is live. For example, an upcoming, timed, public run with an inn and a
    // live entry lists open, goal, share, copy and out. A past, timed, public run without an inn
    // lists open, copy, taps, edit and delete. Every key matches a branch in handleRunAction.
    val expanded = remember { mutableStateOf(false) }
    val own = item.inn == null
    val run = item.run
    val timed = run.isTimed()
    val options = buildList<Pair<String, String>> {
        add(Pair("open", "Open the forecast"))
        if (!past && timed && !own) {
            add(Pair("goal", "Your goal and live tracking"))
        }
        if (!past && timed) {
            val live = item.entry
            if (live != null && live.live) {
                add(Pair("share", "Share my live tracking"))
            }
        }
        if (!run.isPrivate) {
            add(Pair("copy", "Copy the link"))
        }
        if (past && timed) {
            add(Pair("taps", "Your taps on the back"))
        }
        if (own) {
            add(Pair("edit", "Edit"))
            add(Pair("delete", "Delete"))
        } else if (!past) {
            add(Pair("out", "I\u2019m out"))
        }
    }
    Box {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .clickable { expanded.value = true },
            contentAlignment = Alignment.Center,
        ) {
            // The three-dot glyph is enlarged to 20sp so it reads as a menu button inside the 36dp
            // circle.
            Text("\u22ef", color = color, style = AppType.footnote.copy(fontSize = 20.sp))
        }
        DropdownMenu(
            expanded.value,
            { expanded.value = false },
            containerColor = AppTheme.currentAppColors().card,
        ) {
            options.forEach { (key, label) ->
                DropdownMenuItem(
                    text = { Text(label) },
                    onClick = {
                        expanded.value = false
                        onPick(key)
                    },
                )
            }
        }
    }
}

/** Single-line text that shrinks its font until it fits the available width. */
@Composable
fun FitText(text: String, style: TextStyle, color: Color = AppTheme.currentAppColors().textPrimary, modifier: Modifier = Modifier) {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    BoxWithConstraints(modifier) {
        // Both this limit and the measured width are in pixels. The loop re-measures on every
        // composition of this box.
        val maxPx = constraints.maxWidth
        var fitted = style
        // Each pass cuts the size by 10% until the text fits or the size is 10sp or less. The last
        // step can go below 10: 20sp runs 18, 16.2, 14.58, 13.12, 11.81, 10.63, 9.57 and then
        // stops.
        while (fitted.fontSize.value > 10f && measurer.measure(text, fitted, maxLines = 1).size.width > maxPx) {
            fitted = fitted.copy(fontSize = with(density) { (fitted.fontSize.toPx() * 0.9f).toSp() })
        }
        Text(text, color = color, style = fitted, maxLines = 1)
    }
}

@Composable
private fun RunCard(item: InRun, menu: @Composable () -> Unit, onClick: () -> Unit) {
    // A card for a logged run: name, day badge and distance, with the unit following the miles
    // setting.
    val p = AppTheme.currentAppColors()
    val miles by Units.milesState.collectAsState()
    val r = item.run
    Panel(Modifier.fillMaxWidth(), 18.dp, onClick) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(r.name, Modifier.weight(1f), color = p.textPrimary, style = AppType.label, maxLines = 1)
                menu()
            }
            RunBadges(item)
            Text(formatDistance(miles, r.km), Modifier.padding(top = 6.dp), color = p.textMuted, style = AppType.caption)
        }
    }
}

@Composable
fun RouteMap(pts: List<RouteLine>, modifier: Modifier) {
    val p = AppTheme.currentAppColors()
    Canvas(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(p.surfaceLow),
    ) {
        // All lines share one bounding box, so separate legs line up on the same projection.
        val all = pts.flatMap { it.points }
        // With fewer than two points in total, only the background is drawn.
        if (all.size < 2) return@Canvas
        val minLat = all.minOf { it[0] }
        val maxLat = all.maxOf { it[0] }
        val minLon = all.minOf { it[1] }
        val maxLon = all.maxOf { it[1] }
        val pad = 12.dp.toPx()
        val w = size.width - 2 * pad
        val h = size.height - 2 * pad
        // A single scale for both axes, taken from the larger span in degrees, keeps the route's
        // proportions; the 1e-9 floor stops a division by zero when every point is the same. For
        // example, a lat span of 0.02 and a lon span of 0.04 on a 300x120px canvas give w=276 and
        // h=96, so the scale is 96/0.04 = 2400px per degree.
        val span = maxOf(maxLat - minLat, maxLon - minLon, 1e-9)
        val scale = minOf(w, h) / span
        pts.forEach { line ->
            val path = Path()
            line.points.forEachIndexed { i, pt ->
                val x = pad + ((pt[1] - minLon) * scale).toFloat()
                // y is flipped so the highest latitude is drawn at the top. Longitude is plotted
                // in raw degrees, with no correction for latitude.
                val y = pad + ((maxLat - pt[0]) * scale).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // Each line's width is given in dp and converted to pixels here.
            drawPath(path, line.color, style = Stroke(width = line.width.dp.toPx()))
        }
    }
}

@Composable
private fun ForecastRunCard(
    run: Run,
    at: Instant,
    badges: @Composable () -> Unit,
    menu: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    val p = AppTheme.currentAppColors()
    // Null until the load finishes; until then routeLines draws the plain grey line.
    val forecast = rememberForecast(run, at)
    val miles by Units.milesState.collectAsState()
    Panel(Modifier.fillMaxWidth(), 18.dp, onClick) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(run.name, Modifier.weight(1f), color = p.textPrimary, style = AppType.label, maxLines = 1)
                menu()
            }
            badges()
            // The start time is shown in the run's own zone, not the device's.
            Text(
                DateTimeFormatter.ofPattern("EEE d MMM, HH:mm", Locale.UK).format(at.atZone(run.zoneId)),
                Modifier.padding(top = 6.dp),
                color = p.textSecondary,
                style = AppType.caption,
            )
            RouteMap(
                routeLines(run, forecast),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(120.dp),
            )
            Text(
                formatPace(run.pace, miles) + " \u00B7 " + formatDistance(miles, run.km),
                Modifier.padding(top = 6.dp),
                color = p.textMuted,
                style = AppType.caption,
            )
        }
    }
}

fun showToast(context: Context, text: String) {
    // A short toast, shown on the given context.
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RunBadges(item: InRun) {
    val p = AppTheme.currentAppColors()
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Logged runs use their past date; upcoming runs turn their start instant into a date in
        // the run's zone.
        val day = item.past ?: item.at?.atZone(item.run.zoneId)?.toLocalDate()
        if (day != null) {
            // Days from the device's current date. A start three days ahead gives d=3, so the
            // badge reads "In 3 days"; any negative value reads Logged.
            val d = (day.toEpochDay() - LocalDate.now().toEpochDay()).toInt()
            val label = when {
                d < 0 -> "Logged"
                d == 0 -> "Today"
                d == 1 -> "Tomorrow"
                else -> "In $d days"
            }
            Text(
                label,
                Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(p.greenTint)
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = p.textPrimary,
                style = AppType.caption,
                maxLines = 1,
            )
        }
    }
}

private fun handleRunAction(
    open: (String) -> Unit,
    scope: CoroutineScope,
    context: Context,
    ask: MutableState<AskData?>,
    reloads: MutableIntState,
    item: InRun,
    action: String,
) {
    // Turns a menu key into its effect; a key with no branch does nothing. Open goes to the
    // club-run route when an inn is present, and to the plain run route otherwise.
    val r = item.run
    val club = item.inn
    // Delete only stores a confirmation; the deletion starts in scope once the sheet's button is
    // pressed.
    when (action) {
        "delete" -> ask.value = AskData(
            "Delete this run?",
            r.name + " and its link stop working. This can\u2019t be undone.",
            "Delete",
        ) { scope.launch { DeleteRunAction(r, context).delete() } }
        "out" -> if (club != null) {
            // Leaving needs an inn. Timed runs ask first, because leaving also turns off live
            // tracking; untimed runs leave at once.
            val leave = {
                scope.launch {
                    RunCountUpdater(item, r, club, context, reloads).update()
                }
            }
            if (r.isTimed()) {
                ask.value = AskData(
                    "You\u2019re out?",
                    r.name + " comes off your runs, and your live tracking for it turns off. You can tap I\u2019m in again on the club\u2019s page.",
                    "I\u2019m out",
                ) { leave() }
            } else {
                leave()
            }
        }
        "copy" -> {
            // The link is built from the run id alone and replaces the current clipboard content.
            context.getSystemService(ClipboardManager::class.java)
                .setPrimaryClip(ClipData.newPlainText("Tempo", "https://app.example/r/" + r.id))
            showToast(context, "Link copied")
        }
        "edit" -> open("edit/" + r.id)
        "goal" -> open("club-entry/" + r.id)
        "open" -> open(club?.let { "clubrun/" + it.club + "/" + r.id } ?: ("run/" + r.id))
        "taps" -> open("taps?run=" + r.id)
        "share" -> scope.launch { DownloadFileAction(context, r, item) }
    }
}

/**
 * One decimal, with the UK locale giving a decimal point. For example, 10 km shown in miles is
 * 10/1.609344 = 6.21, printed as "6.2 mi".
 */
internal fun formatDistance(miles: Boolean, km: Double): String =
    String.format(Locale.UK, "%.1f", if (miles) km / 1.609344 else km) + (if (miles) " mi" else " km")

// Colours the route by forecast leg once any leg carries conditions; otherwise one plain line.
internal fun routeLines(run: Run, forecast: RunWeather?): List<RouteLine> {
    val pts = run.points
    if (forecast != null) {
        val legs = forecast.segments
        // If no leg has heat or pop, the code falls through to the single plain line.
        if (legs.isNotEmpty() && legs.any { it.heat != null || it.pop != null }) {
            // Distance along the route up to each point, with dist[0] = 0; this lets each forecast
            // leg's km range be matched to points.
            val dist = DoubleArray(pts.size)
            for (i in 1 until pts.size) {
                dist[i] = dist[i - 1] + distanceKm(pts[i - 1], pts[i])
            }
            return legs.map { leg ->
                val seg = pts.indices
                    .filter { dist[it] >= leg.fromKm - 0.05 && dist[it] <= leg.toKm + 0.05 }
                    .map { pts[it] }
                // A leg with no matching point falls back to a single point at its own lat/lon.
                // Leg lines are drawn 6 wide and coloured through DifficultyMapper; the plain line
                // is 5 wide.
                RouteLine(seg.ifEmpty { listOf(doubleArrayOf(leg.lat, leg.lon)) }, Color(DifficultyMapper.parseDifficulty(leg).line), 6f)
            }
        }
    }
    return listOf(RouteLine(pts, plainRouteColor, 5f))
}

internal fun formatPace(sec: Int, miles: Boolean): String {
    // sec is seconds per km; for miles it is multiplied by 1.609344 and rounded. For example, 300
    // s/km becomes 482.8, which rounds to 483 before formatDuration and the " /mi" suffix.
    val d = sec.toDouble()
    return formatDuration(Math.round(if (miles) d * 1.609344 else d).toInt()) + (if (miles) " /mi" else " /km")
}

@Composable
fun rememberForecast(r: Run, at: Instant, paceSec: Int = r.pace): RunWeather? {
    val context = LocalContext.current
    val version = RunsStore.version.collectAsState()
    // Loading restarts when the run id, start, pace, point count or store version changes.
    // produceState keeps the earlier value until the new load writes one, and the value is null
    // only before the first result arrives.
    return produceState<RunWeather?>(null, r.id, at, paceSec, r.points.size, version.value) {
        RunWeatherLoader(context, r, at, paceSec).load(this)
    }.value
}
