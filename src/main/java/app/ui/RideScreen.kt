@file:JvmName("RideScreenKt")

package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.navigation.Destination
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.MapAnimationOptions.Companion.mapAnimationOptions
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// The live map's camera and the words it shows: the following map, a race's map and a club's map
// share them.

/** Route line colours, one per race in turn. */
@JvmField
val routeColors: ArrayList<Color> = arrayListOf(Color(0xFFFF5A36), Color(0xFF3FA9F5), Color(0xFFF2CC5C), Color(0xFF7FE3BE))

/** The status pill's colours. */
val StatusLive = Color(0xFF2FCB7E)
val StatusWarning = Color(0xFFF2B33D)
val StatusLost = Color(0xFFE2574C)

/** Room the overlay leaves for the app's top bar when the tabs sit at the bottom. */
val TopBarHeight = 56.dp

/** True while [state] holds true. */
fun isEnabled(state: MutableState<Boolean>): Boolean = state.value

/** The flag in [state]. */
fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/** The flag in [state]. */
fun asBoolean(state: MutableState<Boolean>): Boolean = state.value

/** The race's gun: its start, or its date at 06:00 in its zone, or null. */
fun parseInstant(race: RfRace): Instant? = gunTime(race)

/** The gun of [race]: its start (an instant or a local time on its date), else null. */
fun gunTime(race: RfRace): Instant? {
    val start = race.start ?: return null
    runCatching { return Instant.parse(start) }
    val zone = runCatching { ZoneId.of(race.tz) }.getOrDefault(ZoneId.of("UTC"))
    val date = race.date?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return null
    val time = runCatching { LocalTime.parse(start) }.getOrNull() ?: return null
    return ZonedDateTime.of(date, time, zone).toInstant()
}

/** The clock time of [at] in [zone], as "14:05". */
fun formatClock(at: Instant, zone: ZoneId): String =
    DateTimeFormatter.ofPattern("HH:mm", Locale.UK).format(at.atZone(zone))

/** [ms] left as "2 h 05 min", "12 min" or "40 s". */
fun formatCountdown(ms: Long): String {
    val s = (ms / 1000).coerceAtLeast(0)
    return when {
        s >= 3600 -> "%d h %02d min".format(Locale.UK, s / 3600, s / 60 % 60)
        s >= 60 -> "${s / 60} min"
        else -> "$s s"
    }
}

/** "Name · km 12.3" for a runner, with the race's name when they are in one. */
fun runnerLabel(runner: LiveRunner, race: RfRace?): String =
    listOfNotNull(runner.displayName, race?.name, "km %.1f".format(Locale.UK, runner.distanceKm)).joinToString(" \u00b7 ")

/**
 * The status line of [runner] at [now]: live since when, last seen, finished at, or when their
 * race's gun goes. [snap] shows the time of the last fix instead of how long ago it was.
 */
fun statusLine(runner: LiveRunner, now: Long, snap: Boolean, zone: ZoneId, gun: Instant?): String = when (runner.status) {
    StreamStatus.Live -> "Live"
    StreamStatus.Finished -> runner.finishTime?.let { "Finished " + formatClock(it, zone) } ?: "Finished"
    StreamStatus.Waiting -> gun?.takeIf { it.toEpochMilli() > now }?.let { "Gun in " + formatCountdown(it.toEpochMilli() - now) } ?: "Not started"
    else -> {
        val seen = runner.lastAt ?: runner.seen
        val ago = seen?.let { if (snap) "seen " + formatClock(Instant.ofEpochMilli(it), zone) else "seen " + formatCountdown(now - it) + " ago" }
        listOfNotNull(runner.status.label, ago).joinToString(" \u00b7 ")
    }
}

/** Every point of the courses of the races of [runners] (and of the race of [mode]), lng/lat. */
private fun coursePoints(runners: List<LiveRunner>, mode: Destination?, races: Map<String, RfRace>): List<Point> =
    (runners.mapNotNull { it.raceId } + listOfNotNull((mode as? RaceQuery)?.raceId)).distinct()
        .mapNotNull { races[it] }.flatMap { r -> r.course.map { Point.fromLngLat(it[1], it[0]) } }

private fun riderPoints(runners: List<LiveRunner>): List<Point> =
    runners.mapNotNull { r -> r.location?.let { Point.fromLngLat(it.lng, it.lat) } }

/** Moves the camera to show [points] (at most zoom 15), then calls [onDone]. */
private fun fitTo(mapView: MapView, points: List<Point>, onDone: (() -> Unit)?) {
    if (points.isEmpty()) return
    val map = mapView.mapboxMap
    val camera = map.cameraForCoordinates(points, CameraOptions.Builder().bearing(0.0).pitch(0.0).build(), EdgeInsets(40.0, 40.0, 40.0, 40.0), 15.0, null)
    if (camera.center == null) return
    map.cameraAnimationsPlugin { flyTo(camera, mapAnimationOptions { duration(900L) }) }
    onDone?.invoke()
}

/**
 * Fits the camera to the courses of the runners' races and [points]; with no course, to where the
 * runners are ([live]) or the lines they ran.
 */
fun fitCameraToRoute(
    runners: List<LiveRunner>,
    mode: Destination?,
    points: ArrayList<Point>,
    onDone: (() -> Unit)?,
    mapView: MapView,
    races: Map<String, RfRace>,
    live: Boolean,
) {
    val course = coursePoints(runners, mode, races) + points
    val shown = course.ifEmpty {
        if (live) riderPoints(runners) else runners.flatMap { r -> r.line.map { Point.fromLngLat(it[1], it[0]) } }
    }
    fitTo(mapView, shown.ifEmpty { riderPoints(runners) }, onDone)
}

/** Fits the camera to where [riders] are, with [points]. */
fun fitToRiders(
    points: ArrayList<Point>,
    mapView: MapView,
    onDone: (() -> Unit)?,
    races: Map<String, RfRace>,
    live: Boolean,
    riders: List<LiveRunner>,
) {
    fitTo(mapView, riderPoints(riders) + points, onDone)
}

/**
 * Flies the camera to [runner]: close in, or, [withThem], tilted the way they run, as if flying
 * with them. A runner with no position yet shows their race's course.
 */
fun flyToRider(
    onDone: (() -> Unit)?,
    races: Map<String, RfRace>,
    live: Boolean,
    mapView: MapView,
    runner: LiveRunner,
    withThem: Boolean,
) {
    val at = runner.location ?: return fitCameraToRoute(listOf(runner), null, ArrayList(), onDone, mapView, races, live)
    val line = runner.line
    val bearing = if (withThem && line.size >= 2) {
        val a = line[line.size - 2]
        val b = line.last()
        val dLon = Math.toRadians(b[1] - a[1])
        val y = Math.sin(dLon) * Math.cos(Math.toRadians(b[0]))
        val x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0])) -
            Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(dLon)
        (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
    } else {
        0.0
    }
    val camera = CameraOptions.Builder()
        .center(Point.fromLngLat(at.lng, at.lat))
        .zoom(if (withThem) 15.5 else 14.0)
        .pitch(if (withThem) 60.0 else 0.0)
        .bearing(bearing)
        .build()
    mapView.mapboxMap.cameraAnimationsPlugin { flyTo(camera, mapAnimationOptions { duration(1200L) }) }
    onDone?.invoke()
}

/** "Fit all": every shown runner and their courses in view. */
fun fitAllRunners(
    mapView: MapView,
    runners: List<LiveRunner>,
    mode: Destination,
    points: ArrayList<Point>,
    onDone: (() -> Unit)?,
    races: Map<String, RfRace>,
    live: Boolean,
) {
    fitTo(mapView, coursePoints(runners, mode, races) + riderPoints(runners) + points, onDone)
}

/** Shows [runner] on the map; [withThem] keeps the camera on them as they move ([track]). */
fun focusRunner(
    mapView: MapView,
    runner: LiveRunner,
    track: MutableState<Boolean>,
    onDone: (() -> Unit)?,
    races: Map<String, RfRace>,
    live: Boolean,
    withThem: Boolean,
) {
    track.value = withThem
    flyToRider(onDone, races, live, mapView, runner, withThem)
}

/**
 * Adds a line of [points] ([lat, lon]) to [features], coloured [color]; the part a runner has
 * covered ([on]) is drawn solid and wide, the rest faint and thin.
 */
fun appendRouteFeature(features: JSONArray, points: List<DoubleArray>, color: String, on: Boolean) {
    val coords = JSONArray()
    points.forEach { coords.put(JSONArray().put(it[1]).put(it[0])) }
    features.put(
        JSONObject().put("type", "Feature")
            .put("properties", JSONObject().put("c", color).put("o", if (on) 1.0 else 0.45).put("w", if (on) 1.0 else 0.7))
            .put("geometry", JSONObject().put("type", "LineString").put("coordinates", coords)),
    )
}
