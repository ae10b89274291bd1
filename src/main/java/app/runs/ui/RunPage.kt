package app.runs.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.ui.unit.dp
import app.account.Units
import app.ui.DeepLinkAction
import app.ui.ForecastScreen
import app.ui.RaceRepository
import app.ui.RfEntry
import app.ui.RunEvent
import app.ui.RunScreens
import app.ui.RunWeatherLoader
import app.ui.RunsStore
import java.time.Duration
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import app.account2.AppTheme
import app.account2.MapLine
import app.ui.RouteMap
import app.ui.RunPlan
import app.ui.RunRouteAction
import app.ui.createStoryImageCoroutine
import app.ui.ClubRun
import app.ui.ClubRunLookup
import app.ui.RefreshJob
import app.ui.RunWeather
import app.ui.ShareSheetContent
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope

// The run page (run/{id}): the run, its forecast at the runner's pace, its route map and share card.

/**
 * The page of run [id]: its route, the forecast at the runner's pace with the pace control
 * (app/ui/ForecastScreen.kt), and the run's actions; a note when the run can't be opened.
 * [navigate] opens the other routes: fly, golive/{id}, club-entry/{id}, racelive/run-{id}.
 */
@Composable
fun RunPage(id: String, onBack: () -> Unit, navigate: (String) -> Unit, club: String = "") {
    val context = LocalContext.current
    // A club run (clubrun/{slug}/{id}) is looked up on its club's page (ClubRunLookup), another run read by id.
    val clubError = remember { mutableStateOf<String?>(null) }
    val loaded = produceState<Pair<Boolean, RunPlan?>>(false to null, id, club) {
        value = true to if (club.isEmpty()) RunsStore.fetch(id)
            else mutableStateOf<ClubRun?>(null).also { ClubRunLookup(clubError, club, id, it, mutableStateOf(false)).run() }.value?.run
    }.value
    val run = loaded.second
    if (run == null) {
        Column(Modifier.fillMaxSize().statusBarsPadding().padding(20.dp)) {
            TextButton(onBack) { Text("Back") }
            Text(if (loaded.first) clubError.value ?: "This run couldn\u2019t be opened. It may have been deleted." else "\u2026",
                style = MaterialTheme.typography.bodyLarge)
        }
        return
    }
    // Opening a run records the screen view /r/{id} (RunRouteAction).
    LaunchedEffect(id, block = RunRouteAction(id, run, null) as suspend CoroutineScope.() -> Unit)
    val start = remember(run) { run.nextStart() }
    val pace = remember(run) { mutableIntStateOf(run.pace) }
    val wx = produceState<RunWeather?>(null, run.id, start, pace.intValue) {
        if (start != null) RunWeatherLoader(context, run, start, pace.intValue).load(this)
    }.value
    val goLive = remember { mutableStateOf(false) }
    val miles = remember { mutableStateOf(Units.milesState.value) }
    val entries = RaceRepository.cache.collectAsState()
    val ratings = remember { mutableStateOf<Map<String, RfEntry>?>(null) }
    LaunchedEffect(id) { RefreshJob().run() }
    ratings.value = entries.value
    // Going live is offered from a day before the start (the tracker stops itself after the run).
    val canGoLive = start != null && Duration.between(Instant.now(), start).toHours() < 24
    ForecastScreen(
        run, wx, start, AppTheme.currentAppColors(), loading = start != null && wx == null, onBack = onBack,
        goLive = goLive, pace = pace, stationRatings = ratings, canGoLive = canGoLive,
        onLiveToggle = { event ->
            when (event) {
                is RunEvent.Fly -> { RunScreens.fly(event); navigate("fly") }
                is RunEvent.GoLive -> DeepLinkAction(navigate, event.route, 2).invoke()
                is RunEvent.EnableLiveTracking -> DeepLinkAction(navigate, event.route, 1).invoke()
                is RunEvent.OpenLiveMap -> DeepLinkAction(navigate, event.route, 0).invoke()
            }
        },
        miles = miles, paceOpensAt = null, mapRefreshFailed = false,
        liveTrackingOn = entries.value?.get(id)?.live == true,
    )
}

/** The route drawn in its forecast colours, in the top [mapHeight] px that the sheet leaves visible. */
@Composable
fun RunRouteReel(modifier: Modifier, segments: List<MapLine>, endpoints: Pair<DoubleArray, DoubleArray>?, mapHeight: Int) {
    val height = with(LocalDensity.current) { mapHeight.toDp() }
    Box(modifier) {
        RouteMap(segments, Modifier.fillMaxWidth().height(height))
    }
}

/**
 * The share card: the forecast drawn as a picture (story or post) by the server, to save or share;
 * [goal] is the race goal in seconds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RunRideForecastCard(route: RunPlan, date: Instant?, pace: Int, wx: RunWeather?, goal: Int?, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val post = remember { mutableStateOf(false) }
    val picture = remember { mutableStateOf<ImageBitmap?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val saved = remember { mutableStateOf<File?>(null) }
    LaunchedEffect(post.value, wx, pace) {
        picture.value = null
        if (wx != null && date != null) createStoryImageCoroutine(saved, error, context, route, date, pace, wx, goal, post)
        picture.value = saved.value?.let { BitmapFactory.decodeFile(it.path)?.asImageBitmap() }
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        if (wx != null && date != null) {
            ShareSheetContent(AppTheme.currentAppColors(), post, picture.value, error, route, context, date, wx, scope, saved)
        }
    }
}
