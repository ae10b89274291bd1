/*
 * Replays a saved ride full screen. A Mapbox map shows the route colored by forecast difficulty,
 * with a moving position dot that the camera follows. A bottom card shows distance, clock time,
 * weather, wind and grade, along with playback controls. RideSummaryScreen owns the shared state:
 * the loaded forecast, progressKm, playing, the speed factor, map readiness and the finished flag.
 * Every effect, gesture and readout reads or writes that state. Once the style loads, the forecast
 * is written into the map's "route" GeoJSON source through difficultyKey, lineString, feature and
 * setSourceFeatures; a frame loop then advances progressKm until the end raises a finish overlay.
 */
package app.ui

import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.account.Units as UnitPrefs
import app.account2.AppTheme
import app.events.Elevation.format as formatClimb
import app.ui.Seg as WeatherSegment
import app.util.dewPointLabel
import app.map.MapViews
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.logo.logo
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Compose colors for each difficulty key, used for the position dot, the chart band and the
 * legend. mapOf keeps insertion order, so the legend lists the keys in this order.
 */
val start = mapOf(
    "ideal" to Color(0xFF2FA884),
    "slower" to Color(0xFFE8B21E),
    "hard" to Color(0xFFEE7A1F),
    "veryhard" to Color(0xFFD3344A)
)

/**
 * The same four keys as hex strings. They are written into each route feature's "color" property
 * for the map layer to read.
 */
val end = mapOf(
    "ideal" to "#2FA884",
    "slower" to "#E8B21E",
    "hard" to "#EE7A1F",
    "veryhard" to "#D3344A"
)

/**
 * Card labels for each difficulty key. The legend indexes this map with every key of start using
 * !!, so both maps must keep the same keys.
 */
val runTitle = mapOf(
    "ideal" to "Ideal",
    "slower" to "A little slower",
    "hard" to "Hard",
    "veryhard" to "Very hard"
)

/**
 * Stacks a stat value over its smaller label, centered; the finish overlay uses it.
 */
@Composable
fun StatItem(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value, color = Color.White,
            style = AppType.title.copy(fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        )
        Text(
            label, color = Color(0xFFA9B8C5),
            style = AppType.footnote
        )
    }
}

/**
 * Draws the ride's cumulative climbing against distance, above a thin band colored per forecast
 * segment, with a vertical line at progressKm. Taps and horizontal drags are reported through
 * onScrub as a distance in km, mapped linearly from x: on a 300 px wide chart of a 12 km ride, a
 * tap at x = 75 reports 3.0 km. The value is not clamped here; the caller coerces it into the
 * route.
 */
@Composable
fun ElevationChart(
    path: PathSampler,
    forecast: RunWeather?,
    progressKm: Double,
    modifier: Modifier,
    onScrub: (Double) -> Unit
) {
    val totalKm = path.totalLength
    val muted = AppTheme.currentAppColors().textMuted
    BoxWithConstraints(
        modifier
            .pointerInput(totalKm) {
                detectTapGestures { offset -> onScrub(offset.x / size.width * totalKm) }
            }
            .pointerInput(totalKm) {
                detectHorizontalDragGestures { change, _ -> onScrub(change.position.x / size.width * totalKm) }
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // A zero-length path would divide by zero in every x position below, so nothing is
            // drawn.
            if (totalKm <= 0.0) return@Canvas
            val w = size.width
            val h = size.height
            val band = 4.dp.toPx()

            // Difficulty band along the bottom, one block per forecast segment.
            for (segment in forecast?.segments.orEmpty()) {
                // Segment edges scale from km to pixels by the same ratio the gestures use.
                // Segments without a difficulty key fall back to the muted theme color.
                val left = (segment.fromKm / totalKm * w).toFloat()
                val right = (segment.toKm / totalKm * w).toFloat()
                drawRect(
                    difficultyKey(segment)?.let { start[it] } ?: muted,
                    topLeft = Offset(left, h - band),
                    size = Size(right - left, band)
                )
            }

            // Climb profile above the band.
            val topClimb = max(1.0, path.gainAt(path.totalLength))
            // The total gain is floored at 1 so a flat route doesn't divide by zero. The profile
            // joins 61 points (i from 0 to 60), each placing the cumulative gain at that km within
            // the height above the band. The line starts at the band and reaches the top only when
            // total gain is at least 1.
            val steps = 60
            val line = Path()
            for (i in 0..steps) {
                val km = totalKm * i / steps
                val x = (km / totalKm * w).toFloat()
                val y = (h - band) * (1 - path.gainAt(km) / topClimb).toFloat()
                if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
            }
            drawPath(line, Color(0x80FFFFFF), style = Stroke(1.5.dp.toPx()))

            // Marker at the current position.
            val cursor = (progressKm.coerceIn(0.0, totalKm) / totalKm * w).toFloat()
            // The cursor x is clamped to the route, so progress past either end draws the line at
            // the chart's edge.
            drawLine(Color.White, Offset(cursor, 0f), Offset(cursor, h), strokeWidth = 2.dp.toPx())
        }
    }
}

/**
 * Full-screen replay of RunScreens.currentRide(). Changing progressKm, playing, forecast or
 * mapReady recomposes the card and reruns the effects keyed on them.
 */
@Composable
fun RideSummaryScreen(close: () -> Unit) {
    val ride = RunScreens.currentRide()
    // With no current ride, close runs from an effect after composition, and nothing else is
    // composed.
    if (ride == null) {
        LaunchedEffect(Unit) { close() }
        return
    }
    val context = LocalContext.current
    val pixelDensity = LocalDensity.current.density
    val useMiles by UnitPrefs.milesState.collectAsState()
    // Reads the system animator duration scale once, defaulting to 1 when unset. A scale of
    // exactly 0 counts as animations off, and then camera moves jump instead of animating.
    val animationsOff = remember {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        ) == 0f
    }
    BackHandler(onBack = close)
    MapViews.Prepare()
    // Rebuilt only when the ride id changes, so recompositions reuse the sampled path.
    val path = remember(ride.id) { PathSampler(ride.points) }
    val totalKm = path.totalLength
    val zone = ride.zoneId
    val speed = RunScreens.plannedSpeed()
    // Used only as the forecast's departure; with no planned departure, the current instant is
    // taken.
    val departure = RunScreens.plannedDeparture() ?: Instant.now()
    // Kept as a state object as well as a delegate, so estimateSegmentAt can be handed the state
    // itself.
    val forecastState = remember { mutableStateOf<RunWeather?>(null) }
    var forecast by forecastState
    var forecastFailed by remember { mutableStateOf(false) }
    // Refetches whenever the ride or planned speed changes. runCatching turns a thrown error into
    // null. forecastFailed separates still loading (null, not failed) from failed (null, failed)
    // for the status line.
    LaunchedEffect(ride.id, speed) {
        forecastFailed = false
        val loaded = runCatching { RouteForecastLoader.fetchForecast(context, ride, departure, speed) }.getOrNull()
        forecast = loaded
        forecastFailed = loaded == null
    }
    var progressKm by remember { mutableDoubleStateOf(0.0) }
    var playing by remember { mutableStateOf(false) }
    // Km of route advanced per second of playback, before playbackScale is applied; the speed
    // button cycles it.
    var speedFactor by remember { mutableDoubleStateOf(0.1) }
    var mapReady by remember { mutableStateOf(false) }
    var finished by remember { mutableStateOf(false) }
    // Short routes play back more slowly so the flight doesn't end at once.
    val playbackScale = (totalKm / 12).coerceIn(0.5, 1.0)
    // Longer routes get a wider view: a 10 km ride falls in the under-16 band, giving 15.7 − 0.4 =
    // 15.3. With playbackScale above, a 6 km ride plays at 0.1 × 0.5 = 0.05 km/s at the default
    // factor and takes 120 s, while a 24 km ride plays at 0.1 km/s and takes 240 s.
    val cameraZoom = (if (totalKm < 8.0) 16.2 else if (totalKm < 16.0) 15.7 else if (totalKm < 30.0) 15.2 else 14.6) - 0.4
    val camera = remember { FlyoverCamera() }
    // One MapView per composition of this screen; the DisposableEffect below destroys it when the
    // screen leaves.
    val mapView = remember { MapViews.create(context) }
    DisposableEffect(Unit) {
        onDispose { mapView.onDestroy() }
    }
    LaunchedEffect(Unit) {
        // getStyle calls back once the style has loaded. Until then mapReady stays false, and the
        // route, camera and marker code all skip.
        mapView.mapboxMap.getStyle { mapReady = true }
    }
    // Rewrites the route when the map becomes ready or the forecast changes. Each segment becomes
    // one line of 21 evenly spaced points colored by its difficulty; a 2–5 km segment samples 2.0,
    // 2.15 … 5.0 km. With no forecast, or no segments, the whole route is one "ideal" line.
    LaunchedEffect(mapReady, forecast) {
        if (!mapReady) return@LaunchedEffect
        val features = JSONArray()
        val parts = forecast?.segments
            ?.map { Triple(it.fromKm, it.toKm, difficultyKey(it)?.let { key -> end[key] }) }
            ?.takeIf { it.isNotEmpty() }
            ?: listOf(Triple(0.0, totalKm, end["ideal"]))
        for ((from, to, color) in parts) {
            val points = List(21) { i -> path.interpolateAt(from + (to - from) * i / 20) }
            features.put(feature(lineString(points), JSONObject().put("color", color)))
        }
        setSourceFeatures(mapView, "route", features)
    }
    LaunchedEffect(mapReady) {
        // Places the camera at the start of the route once the map is ready.
        if (mapReady) camera.follow(mapView, path, 0.0, cameraZoom, pixelDensity, animate = !animationsOff)
    }
    // Restarts on each change of playing; setting it false cancels the running loop, and the while
    // condition stops it as well.
    LaunchedEffect(playing) {
        if (!playing) return@LaunchedEffect
        // The first frame only sets the baseline, so time spent paused is never counted as
        // progress.
        var lastFrame = withFrameNanos { it }
        while (playing && progressKm < totalKm) {
            val frame = withFrameNanos { it }
            val seconds = (frame - lastFrame) / 1e9
            // Adds elapsed seconds times km per second, capped at the route length so the end
            // check below matches exactly.
            progressKm = min(totalKm, progressKm + seconds * speedFactor * playbackScale)
            lastFrame = frame
        }
        // Only reaching the end, not pausing, sets finished and shows the overlay.
        if (progressKm >= totalKm) {
            playing = false
            finished = true
        }
    }
    // Every progress change moves the camera. It animates only during playback with animations on,
    // so scrubbing jumps straight to the new point.
    LaunchedEffect(progressKm, mapReady) {
        if (mapReady) {
            camera.follow(mapView, path, progressKm, cameraZoom, pixelDensity, animate = playing && !animationsOff)
        }
    }
    // The segment under the current distance drives the dot color, the status line, the weather
    // line and the wind text.
    val segment = estimateSegmentAt(forecastState, progressKm)
    val key = difficultyKey(segment)
    val dotColor = key?.let { start[it] } ?: AppTheme.currentAppColors().textMuted
    Box(Modifier.fillMaxSize().background(Color(0xFF081627))) {
        AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
        if (mapReady) {
            // The path point is latitude then longitude, so the two are swapped for
            // Point.fromLngLat. The pixel is found during composition, so the dot moves whenever a
            // progressKm change recomposes this block.
            val position = path.interpolateAt(progressKm)
            val coordinate = mapView.mapboxMap.pixelForCoordinate(Point.fromLngLat(position[1], position[0]))
            // No marker while the position has no pixel on screen.
            if (coordinate.x >= 0.0) {
                Box(
                    Modifier
                        .offset {
                            // Shifts by half the 22 dp size, in pixels, so the dot is centered on
                            // the coordinate.
                            IntOffset(
                                (coordinate.x - 11 * pixelDensity).roundToInt(),
                                (coordinate.y - 11 * pixelDensity).roundToInt()
                            )
                        }
                        .size(22.dp)
                        .shadow(8.dp, CircleShape)
                        .clip(CircleShape)
                        .background(Color.White)
                        .border(5.dp, dotColor, CircleShape)
                )
            }
        }
        // Darkens the top 130 dp behind the header row.
        Box(
            Modifier.fillMaxWidth().height(130.dp)
                .background(Brush.verticalGradient(listOf(Color(0xCC09111A), Color(0x0009111A))))
        )
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RunScreens.CircleIconButton(AppIcons.back, "Back", close, true)
            Column(Modifier.weight(1f)) {
                Text(
                    text = ride.name,
                    color = Color.White,
                    style = AppType.title.copy(fontSize = 16.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    "${formatDistance(useMiles, totalKm)} · ${formatPace(speed, useMiles)}",
                    color = Color(0xFFC9D5DF),
                    style = AppType.caption
                )
            }
            // The cost and its label appear only once a forecast with a cost has loaded.
            forecast?.costSec?.let { cost ->
                Column(horizontalAlignment = Alignment.End) {
                    AnimatedText(
                        RunScreens.formatCost(cost),
                        AppType.display.copy(fontSize = 22.sp, lineHeight = 22.sp),
                        Color.White
                    )
                    Text(
                        "weather cost",
                        color = Color(0xFFC9D5DF),
                        style = AppType.caption.copy(fontSize = 11.sp)
                    )
                }
            }
        }
        // onGloballyPositioned comes before the clip, background and padding modifiers, so the
        // height it reports in pixels covers the whole card including the navigation bar inset.
        // The map's logo and attribution are raised by that height.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    // Keep the map's logo and attribution above the card.
                    mapView.logo.marginBottom = coordinates.size.height.toFloat()
                    mapView.attribution.marginBottom = coordinates.size.height.toFloat()
                }
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color(0xF00E1B26))
                .navigationBarsPadding()
                .padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 12.dp)
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                // Converts at 1.609344 km per mile with one decimal. Locale.UK keeps a dot as the
                // separator: 8.0 km shown in miles reads "5.0".
                Text(
                    String.format(Locale.UK, "%.1f", if (useMiles) progressKm / 1.609344 else progressKm),
                    color = Color.White,
                    style = AppType.display.copy(fontSize = 34.sp, lineHeight = 32.sp)
                )
                Text(
                    " of " + formatDistance(useMiles, totalKm),
                    Modifier.padding(bottom = 3.dp).weight(1f),
                    color = Color(0xFFA9B8C5),
                    style = AppType.bodySmall
                )
                // The clock time shows only when estimateTimeAt returns one, and it is formatted
                // in the ride's zone.
                estimateTimeAt(forecast, progressKm)?.let { time ->
                    Text(
                        "About " + DateTimeFormatter.ofPattern("HH:mm").format(time.atZone(zone)),
                        color = Color.White,
                        style = AppType.body
                    )
                }
            }
            Row(
                Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(9.dp).clip(CircleShape).background(dotColor))
                // Three states: the forecast is still loading; there is no forecast or no segment
                // at this distance; or the difficulty label, with "Ideal" when the key has no
                // label.
                val status = if (forecast == null && !forecastFailed) {
                    "Loading the weather…"
                } else if (forecast == null || segment == null) {
                    "No forecast here"
                } else {
                    key?.let { runTitle[it] } ?: "Ideal"
                }
                Text(
                    status,
                    color = Color.White,
                    style = AppType.title.copy(fontSize = 15.sp)
                )
            }
            if (segment != null) {
                // Feels-like is added only when it differs from the temperature by at least 2
                // degrees before unit conversion: at 20°, a feels-like of 21.5 is dropped and 23
                // is shown.
                val temperature = segment.temp?.let { t ->
                    val feels = segment.feels
                        ?.takeIf { abs(it - t) >= 2.0 }
                        ?.let { ", feels ${UnitPrefs.toDisplayTemp(it)}°" } ?: ""
                    "${UnitPrefs.toDisplayTemp(t)}°$feels"
                }
                val dew = segment.dew?.let { "dew ${UnitPrefs.toDisplayTemp(it)}° (${dewPointLabel(it)})" }
                val heat = segment.heat?.let { "heat stress " + it.name.lowercase() }
                // Missing parts are skipped, so the line shows only what the segment provides.
                Text(
                    listOfNotNull(temperature, dew, heat).joinToString(" · "),
                    Modifier.padding(top = 2.dp),
                    color = Color(0xFFC6D1DB),
                    style = AppType.bodySmall,
                    maxLines = 2
                )
            }
            // head below 3 in magnitude counts as side-on and shows segment.speed instead.
            // Otherwise the sign picks the wording, positive for headwind and negative for
            // tailwind, and the magnitude is shown: head −5 reads "Tailwind" with 5 converted.
            val wind = if (segment == null) {
                "—"
            } else if (abs(segment.head) < 3.0) {
                "Side-on, ${UnitPrefs.toDisplayDistance(segment.speed)} ${UnitPrefs.getDistanceUnitLabel()}"
            } else {
                (if (segment.head > 0.0) "Headwind " else "Tailwind ") +
                    UnitPrefs.toDisplayDistance(abs(segment.head)) + " " + UnitPrefs.getDistanceUnitLabel()
            }
            // Non-negative grades get an explicit plus, since negative values already carry their
            // minus; no slope at this distance shows a dash.
            val grade = path.slopeAt(progressKm)?.let { g ->
                (if (g >= 0.0) "+" else "") + String.format(Locale.UK, "%.1f", g) + "%"
            } ?: "—"
            // Climbing left is the total gain minus the gain already reached at progressKm.
            val climbLeft = "↑ " + formatClimb(path.gainAt(path.totalLength) - path.gainAt(progressKm)) + " to go"
            val finishText = forecast?.finish?.let {
                "Finish " + DateTimeFormatter.ofPattern("HH:mm").format(it.atZone(zone))
            } ?: ""
            // Only finishText can be empty here, so the filter drops it when the forecast has no
            // finish time.
            Text(
                listOf(wind, grade, climbLeft, finishText).filter { it.isNotEmpty() }.joinToString("  ·  "),
                Modifier.padding(top = 6.dp),
                color = Color(0xFFA9B8C5),
                style = AppType.caption,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Row(
                Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Pressing at the end restarts from zero and hides the overlay; otherwise it
                // toggles between play and pause. The icon shows two bars while playing and a
                // triangle otherwise.
                Box(
                    Modifier.size(46.dp).clip(CircleShape).background(AppTheme.currentAppColors().accent).clickable {
                        if (progressKm >= totalKm) {
                            progressKm = 0.0
                            finished = false
                            playing = true
                        } else {
                            playing = !playing
                        }
                    },
                    contentAlignment = Alignment.Center
                ) {
                    if (playing) {
                        Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                            repeat(2) {
                                Box(Modifier.size(5.dp, 16.dp).clip(RoundedCornerShape(2.dp)).background(Color.White))
                            }
                        }
                    } else {
                        Canvas(Modifier.size(16.dp)) {
                            val triangle = Path().apply {
                                moveTo(size.width * 0.2f, 0f)
                                lineTo(size.width, size.height / 2)
                                lineTo(size.width * 0.2f, size.height)
                                close()
                            }
                            drawPath(triangle, Color.White)
                        }
                    }
                }
                // Scrubbing stops playback, clears the overlay and calls camera.reset() before
                // moving progress, clamped into the route.
                ElevationChart(path, forecast, progressKm, Modifier.weight(1f).height(46.dp)) { km ->
                    playing = false
                    finished = false
                    camera.reset()
                    progressKm = km.coerceIn(0.0, totalKm)
                }
                // Labels the factors cycled by a press, 0.1 → 0.3 → 0.04 → 0.1; any other value
                // returns to 0.1.
                Text(
                    if (speedFactor == 0.04) "½×" else if (speedFactor == 0.3) "3×" else "1×",
                    Modifier.clip(CircleShape).background(Color(0x1FFFFFFF)).clickable {
                        speedFactor = when (speedFactor) {
                            0.1 -> 0.3
                            0.3 -> 0.04
                            else -> 0.1
                        }
                    }.padding(horizontal = 12.dp, vertical = 10.dp),
                    color = Color.White,
                    style = AppType.body.copy(fontWeight = FontWeight.Bold)
                )
            }
            Row(
                Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(2131165266),
                    "Apple Weather",
                    Modifier.height(11.dp),
                    contentScale = ContentScale.FillHeight
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One colored dot and label per difficulty key, in start's order.
                    for ((difficulty, color) in start) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(Modifier.size(7.dp).clip(CircleShape).background(color))
                            Text(
                                runTitle[difficulty]!!,
                                color = Color(0xFFA9B8C5),
                                style = AppType.caption.copy(fontSize = 10.5.sp)
                            )
                        }
                    }
                }
            }
        }
        // Dims the map and shows the summary once playback reaches the end.
        if (finished) {
            Box(
                Modifier.fillMaxSize().background(Color(0x99081627)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    Modifier.padding(30.dp).clip(RoundedCornerShape(24.dp)).background(AppTheme.currentAppColors().card).padding(22.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "At the finish",
                        color = Color.White,
                        style = AppType.headline.copy(fontSize = 30.sp)
                    )
                    // The arrival time with the weather is preferred; the finish at pace is used only when it is absent.
                    val finishAt = forecast?.finishWithCost ?: forecast?.finish
                    // HH:mm in the ride's zone, or a dash when neither time exists.
                    val finishClock = finishAt?.let { DateTimeFormatter.ofPattern("HH:mm").format(it.atZone(zone)) } ?: "—"
                    Text(
                        ride.name + " · finish about " + finishClock,
                        Modifier.padding(top = 4.dp),
                        color = Color(0xFFA9B8C5),
                        style = AppType.bodySmall
                    )
                    Row(Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                        // Distance here comes from ride.km, while the header and card use the
                        // sampled path length.
                        StatItem(formatDistance(useMiles, ride.km), "distance")
                        StatItem("↑ " + formatClimb(path.gainAt(path.totalLength)), "climbing")
                        forecast?.costSec?.let { StatItem(RunScreens.formatCost(it), "weather cost") }
                    }
                    Row(Modifier.padding(top = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Restarts from zero; setting playing to true relaunches the playback
                        // effect.
                        RunScreens.PillButton("Fly again", onClick = {
                            finished = false
                            progressKm = 0.0
                            playing = true
                        })
                        RunScreens.PillButton("Done", close, primary = true)
                    }
                }
            }
        }
    }
}

/**
 * Returns the first segment whose range contains km, with a 1e-6 tolerance on the upper edge.
 * Because the first match wins, a distance on a shared boundary belongs to the earlier segment:
 * with 0–2 and 2–5 km, km 2.0 gives the first. The result is null when no forecast is loaded or no
 * segment covers km.
 */
fun estimateSegmentAt(forecast: MutableState<RunWeather?>, km: Double): WeatherSegment? =
    forecast.value?.segments?.firstOrNull { km >= it.fromKm && km <= it.toKm + 1e-06 }

/**
 * Wraps a geometry and its properties as a GeoJSON Feature object.
 */
fun feature(geometry: JSONObject, properties: JSONObject): JSONObject =
    JSONObject().put("type", "Feature").put("properties", properties).put("geometry", geometry)

/**
 * GeoJSON puts longitude first, so each [lat, lng] point is written as [point[1], point[0]].
 */
fun lineString(points: List<DoubleArray>): JSONObject {
    val geometry = JSONObject().put("type", "LineString")
    val coordinates = JSONArray()
    for (point in points) {
        coordinates.put(JSONArray().put(point[1]).put(point[0]))
    }
    return geometry.put("coordinates", coordinates)
}

/**
 * The same longitude-first swap, for a single point.
 */
fun point(latLng: DoubleArray): JSONObject =
    JSONObject().put("type", "Point").put("coordinates", JSONArray().put(latLng[1]).put(latLng[0]))

/**
 * Does nothing when the style hasn't loaded or has no GeoJSON source with this id. Otherwise it
 * replaces that source's data with a FeatureCollection of the given features.
 */
fun setSourceFeatures(view: MapView, sourceId: String, features: JSONArray) {
    val style = view.mapboxMap.getStyle() ?: return
    val source = style.getSourceAs<GeoJsonSource>(sourceId) ?: return
    source.data(JSONObject().put("type", "FeatureCollection").put("features", features).toString())
}

/**
 * An explicit hard value on the segment wins; otherwise cost is banded: 0.06 or more is
 * "veryhard", 0.03 or more "hard", 0.01 or more "slower", and anything lower or a missing cost is
 * "ideal". A cost of 0.04 gives "hard". A null segment gives null, so callers use the muted color.
 */
fun difficultyKey(segment: WeatherSegment?): String? {
    if (segment == null) return null
    segment.hard?.let { return it }
    val slowdown = segment.cost ?: return "ideal"
    return when {
        slowdown >= 0.06 -> "veryhard"
        slowdown >= 0.03 -> "hard"
        slowdown >= 0.01 -> "slower"
        else -> "ideal"
    }
}

// Interpolates the clock time at a distance between the start times of the surrounding segments.
fun estimateTimeAt(forecast: RunWeather?, km: Double): Instant? {
    // Null when there is no forecast or it has no segments.
    if (forecast == null) return null
    val segments = forecast.segments
    if (segments.isEmpty()) return null
    // Picks the last segment starting at or before km. A km before the first segment's start
    // clamps to index 0, and the fraction below then clamps to 0, giving that segment's eta.
    val index = segments.indexOfLast { it.fromKm <= km }.coerceAtLeast(0)
    val current = segments[index]
    val next = segments.getOrNull(index + 1)
    val startMillis = current.eta
    // The last segment runs towards the finish across its own toKm. With no finish, its start
    // time is returned unchanged.
    val endMillis = next?.eta
        ?: forecast.finish?.toEpochMilli()
        ?: return Instant.ofEpochMilli(startMillis)
    val endKm = next?.fromKm ?: current.toKm
    // For segments 0–2 km (eta 1000) and 2–5 km (eta 7000) with a finish at 13000 ms, km 3.5 gives
    // index 1 and no next. The end is the finish at 5 km, so the fraction is (3.5 − 2) / 3 = 0.5
    // and the result is 10000 ms. The 1e-6 floor avoids dividing by a zero-length span.
    val fraction = ((km - current.fromKm) / max(1e-06, endKm - current.fromKm)).coerceIn(0.0, 1.0)
    return Instant.ofEpochMilli(startMillis + ((endMillis - startMillis) * fraction).toLong())
}
