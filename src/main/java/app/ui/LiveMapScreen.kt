package app.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.map.MapStyleHelper
import app.navigation.Destination
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.ZoneId

/** Groups the runners whose markers would overlap ([radiusPx] apart or less) on [mapView]. */
private fun clusterRunners(mapView: MapView, runners: List<LiveRunner>, radiusPx: Float): List<RunnerGroup> {
    val groups = ArrayList<RunnerGroup>()
    for (runner in runners) {
        val at = runner.location ?: continue
        val px = mapView.mapboxMap.pixelForCoordinate(Point.fromLngLat(at.lng, at.lat))
        val x = px.x.toFloat()
        val y = px.y.toFloat()
        val near = groups.firstOrNull { Math.hypot((it.x - x).toDouble(), (it.y - y).toDouble()) <= radiusPx }
        if (near != null) near.runners.add(runner) else groups.add(RunnerGroup(arrayListOf(runner), x, y))
    }
    return groups
}

/**
 * The live map screen: the runners of [source] (a race, a club, or those one follows) on a map,
 * refreshed every 10 s, with the runner sheet of the one picked ([presetAthleteId] at first).
 * [viewOnly] shows a race without following its runners. [emptyAction] is what the panel offers while no one is there.
 */
@Composable
fun rideScreen(source: Destination, onBack: () -> Unit, presetAthleteId: String? = null, viewOnly: Boolean = false, emptyAction: @Composable () -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current.density
    val mapView = remember { MapStyleHelper.createMapView(context) }
    @Suppress("UNCHECKED_CAST")
    DisposableEffect(mapView, effect = MapViewCallback(mapView, 0) as DisposableEffectScope.() -> DisposableEffectResult)
    val mapReady = remember { mutableStateOf(false) }
    // Counts camera moves, so the markers follow the map.
    val mapState = remember { mutableIntStateOf(0) }
    LaunchedEffect(mapView) { MapSetupJob(mapView, mapState, mapReady).run() }

    val feed = remember(source) { mutableStateOf<LiveFeed?>(null) }
    val loading = remember(source) { mutableStateOf(true) }
    val loadError = remember(source) { mutableStateOf<String?>(null) }
    val races = remember { mutableStateMapOf<String, RfRace>() }
    val details = remember { mutableStateMapOf<String, Here>() }
    LaunchedEffect(source) { RunCacheJob(source, races).run() }
    // A race's runners by name: the route's q at first, then what is typed in the list's search.
    val nameQuery = remember(source) { mutableStateOf((source as? RaceQuery)?.query) }
    LaunchedEffect(source, nameQuery.value) { FollowSyncJob(source, nameQuery.value.orEmpty(), context, feed, loading, races, this, details).run() }

    val zone = remember { mutableStateOf(ZoneId.systemDefault()) }
    val shown = remember(source) { mutableStateOf<List<LiveRunner>>(emptyList()) }
    LaunchedEffect(feed.value) {
        shown.value = feed.value?.runners.orEmpty()
        ZoneIdLoader(shown, zone).load()
    }
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { TimeTickerJob(nowMs).run() }

    val query = remember(source) { mutableStateOf(presetAthleteId?.takeIf { it.isNotEmpty() }) }
    val etaExpanded = remember(source) { mutableStateOf<List<String>?>(null) }
    val trackCamera = remember { mutableStateOf(false) }
    val snapToLive = remember { mutableStateOf(false) }
    val pendingAccept = remember { mutableStateOf<LiveRunner?>(null) }
    val sheetHeightPx = remember { mutableIntStateOf(0) }
    val cameraPlaced = remember(source) { mutableStateOf(false) }
    val followedIds = remember { mutableStateOf(RaceApi.loadFollows(context).values.flatten().toSet()) }
    // Back unwinds one level: the picked runner, then the open group, then the screen.
    BackHandler(onBack = DismissHandler(onBack, query, trackCamera, etaExpanded, 1) as () -> Unit)
    val runners = shown.value
    val selected = runners.firstOrNull { it.id == query.value }
    val points = remember { ArrayList<Point>() }

    // The map keeps its picture clear of the top bar and of the panel at its foot.
    LaunchedEffect(sheetHeightPx.intValue) {
        mapView.mapboxMap.setCamera(CameraOptions.Builder().padding(EdgeInsetsProvider(density, sheetHeightPx).invoke() as EdgeInsets).build())
    }
    // The first camera: on the runner asked for, else the whole course, once the races are in.
    LaunchedEffect(mapReady.value, runners, races.size, mapState.intValue != 0) {
        @Suppress("UNCHECKED_CAST")
        (MapMarkersLoader(runners, selected, mapReady, feed, mapState, races, cameraPlaced, null, true, mapView, source, points, null) as suspend CoroutineScope.() -> Unit)(this)
    }
    // Flying with a runner keeps the camera on them as the feed moves them on.
    LaunchedEffect(selected) {
        @Suppress("UNCHECKED_CAST")
        (PanelUpdateJob(selected, trackCamera, trackCamera, null, races, true, mapView, null) as suspend CoroutineScope.() -> Unit)(this)
    }

    // The courses, and the effort along the picked (or leading) runner's line.
    LaunchedEffect(mapReady.value, runners, selected, details.toMap(), races.toMap()) {
        RouteLayerUpdater(mapReady, mapView, runners, source, selected, races, runners, details).update()
    }

    mapState.intValue
    val clusters = if (mapReady.value) clusterRunners(mapView, runners, 44 * density) else emptyList()
    val onToggleFollow: ((String) -> Unit)? = (source as? RaceQuery)?.takeIf { !viewOnly }?.let { race ->
        { pid: String ->
            val runner = runners.firstOrNull { it.id == pid }
            val already = pid in followedIds.value
            scope.launch {
                runCatching { RaceApi.saveFollow(context, race.raceId, pid, !already) }
                    .onSuccess {
                        followedIds.value = RaceApi.loadFollows(context).values.flatten().toSet()
                        val name = runner?.firstName ?: "them"
                        Toast.makeText(context, if (already) "Stopped following $name." else "Following $name. They\u2019re in your Live tab.", Toast.LENGTH_SHORT).show()
                    }
                    .onFailure { Toast.makeText(context, app.account.AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show() }
            }
        }
    }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        MapOverlayContent(
            mapView, clusters, selected, 0.dp, false, query, etaExpanded, mapState, mapReady, onBack, null, source,
            runners, points, null, trackCamera, (source as? RaceQuery)?.let { races[it.raceId] }, zone.value, races, feed,
            nowMs, true, snapToLive, pendingAccept, scope, context, sheetHeightPx, Modifier.navigationBarsPadding(), details,
            onToggleFollow, loadError, followedIds, emptyAction, nameQuery.value, nameQuery,
        )
    }
}
