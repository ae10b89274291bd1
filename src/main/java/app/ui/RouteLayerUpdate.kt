/*
 * Turns the sampled path and the weather segments into feature arrays and pushes them to the
 * "route", "effort", "tags" and "marks" map sources, in that order. Nothing is pushed when
 * supported is false, so the sources keep their previous features. Effort colours come from the
 * weather segment found at each path step's midpoint distance.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.account.Units
import com.mapbox.maps.MapView
import org.json.JSONArray
import org.json.JSONObject
import app.ui.RunWeather as RouteWeather
import app.ui.end as medalColorHex
import app.ui.estimateSegmentAt as findSegment
import app.ui.feature as toFeature
import app.ui.lineString as lineGeom
import app.ui.point as pointGeom
import app.ui.setSourceFeatures as updateRouteSource

/** Push the route, effort, tag and mark features to their map sources. */
private fun RouteLayerUpdate(
    path: PathSampler,
    supported: State<Boolean>,
    mapView: MapView,
    geocodesState: MutableState<RouteWeather?>,
    km: Double,
) {
    if (!supported.value) return
    // The whole route as one line.
    val heat = JSONArray()
    heat.put(toFeature(lineGeom(path.points), JSONObject()))
    updateRouteSource(mapView, "route", heat)

    // Effort line: contiguous points sharing a colour merge into one line; a colour change
    // ends the run and starts a new one.
    var suffix = JSONArray()
    val ext = path.points
    val stalks = path.cumulative
    // A run starts with the first point, so the path must hold at least one point.
    var prefix = mutableListOf(ext[0])
    var rises: String? = null
    for (leftover in 0 until ext.size - 1) {
        // Looks up the step's midpoint distance: cumulative distances of 1.0 and 1.4 query 1.2.
        val point = findSegment(geocodesState, (stalks[leftover] + stalks[leftover + 1]) / 2)
        // Difficulties with no colour entry fall back to grey.
        val queueId = medalColorHex[difficultyKey(point)] ?: "#D6DEE8"
        if (rises != null && queueId != rises) {
            suffix.put(
                toFeature(
                    lineGeom(prefix),
                    JSONObject().put("c", rises)
                )
            )
            // The new run starts at the step's first point, so it shares a vertex with the closed
            // run and leaves no gap.
            prefix = mutableListOf(ext[leftover])
        }
        prefix.add(ext[leftover + 1])
        rises = queueId
    }
    // Flushes the last open run. rises stays null only for a single-point path, and then the
    // effort source gets an empty array.
    if (rises != null) {
        suffix.put(
            toFeature(
                lineGeom(prefix),
                JSONObject().put("c", rises)
            )
        )
    }
    updateRouteSource(mapView, "effort", suffix)

    // Weather tags at the midpoint of every other segment.
    var column = JSONArray()
    // Only even-indexed segments (0, 2, 4, …) get a tag, placed at their midpoint.
    for ((pad, i) in (geocodesState.value?.segments ?: emptyList()).withIndex()) {
        val chip =
            if (pad % 2 == 1) continue else path.interpolateAt((i.fromKm + i.toKm) / 2)
        val arg = buildString {
            val clerk = i.feels
            var sequence: String? = clerk?.let { "feels ${Units.toDisplayTemp(it.toDouble())}°" }
            // Feels-like is preferred over temp. With neither, the label can still carry the dew
            // part.
            val pos = sequence ?: i.temp?.let { "${Units.toDisplayTemp(it.toDouble())}°" } ?: ""
            val suggestion = i.dew
            val seed = buildString {
                if (suggestion != null) append(" · dew ${Units.toDisplayTemp(suggestion.toDouble())}°")
            }
            append(pos + seed)
        }
        // Segments with no temperature or dew text get no tag.
        if (arg.isBlank()) continue
        val p = JSONObject().put("t", arg)
            .put("c", medalColorHex[difficultyKey(i)] ?: "#0E1B26")
        column.put(toFeature(pointGeom(chip), p))
    }
    updateRouteSource(mapView, "tags", column)

    // Landmark labels along the line, counted down or up.
    val u = JSONArray()
    for (kt in ArrayList<Landmark>()) {
        val suggestions = pointGeom(
            path.interpolateAt(
                (if (false) km - kt.km else kt.km).coerceIn(0.0, km)
            )
        )
        val unregisterAt = JSONObject().put("t", kt.name)
        u.put(toFeature(suggestions, unregisterAt))
    }
    updateRouteSource(mapView, "marks", u)
}
