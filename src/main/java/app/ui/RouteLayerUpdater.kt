package app.ui

import androidx.compose.runtime.MutableState
import app.navigation.Destination
import app.geo.distanceKm as haversineKm
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import org.json.JSONObject

/**
 * Draws the course of every race in the feed on the "route" source (falling back to the runners' own
 * lines), then shades the chosen runner's trace by effort on the "effort" source.
 */
class RouteLayerUpdater(
    private val enabledFlag: MutableState<Boolean>,
    private val mapView: MapView,
    private val segments: List<LiveRunner>,
    private val source: Destination,
    private val selected: LiveRunner?,
    private val byId: Map<String, RfRace>,
    private val items: List<LiveRunner>,
    private val effortsById: Map<String, Here>,
) {
    suspend fun update() {
        // While disabled, nothing is redrawn and both sources keep their previous data.
        if (!enabledFlag.value) return
        // A missing style means there is nothing to draw on yet.
        val style = mapView.mapboxMap.style ?: return
        // Courses of the feed's races plus the queried race; the runners' own lines when none has a course.
        val raceId = (source as? RaceQuery)?.raceId
        // A LineString needs two points, so shorter courses and lines are skipped. The second
        // distinct drops a course shared by several races.
        val shown = (segments.mapNotNull(LiveRunner::raceId) + listOfNotNull(raceId))
            .distinct().mapNotNull { byId[it]?.course?.takeIf { c -> c.size >= 2 } }.distinct()
            .ifEmpty { items.map(LiveRunner::line).filter { it.size >= 2 } }
        style.getSourceAs<GeoJsonSource>("route")?.let { s ->
            val fc = JSONObject().put("type", "FeatureCollection").put(
                "features", org.json.JSONArray().apply {
                    shown.forEach { pts ->
                        val coords = org.json.JSONArray()
                        // Points are stored latitude first, and GeoJSON wants longitude first, so
                        // the pair is swapped.
                        pts.forEach { coords.put(org.json.JSONArray().put(it[1]).put(it[0])) }
                        put(
                            JSONObject().put("type", "Feature").put("properties", JSONObject())
                                .put("geometry", JSONObject().put("type", "LineString").put("coordinates", coords)),
                        )
                    }
                },
            )
            s.data(fc.toString())
        }
        // Effort shading for the selected runner, else for the furthest active or finished one.
        val chosen = selected ?: segments.filter { it.isActive || it.status == StreamStatus.Finished }.maxByOrNull { it.distanceKm }
        val effort = chosen?.let { effortsById[it.id] }?.takeIf { it.segs.isNotEmpty() }
        style.getSourceAs<GeoJsonSource>("effort")?.let { s ->
            val fc = JSONObject().put("type", "FeatureCollection").put(
                "features", org.json.JSONArray().apply {
                    // Without usable effort, an empty collection clears the effort source.
                    if (effort != null && effort.route.size >= 2) {
                        val src = effort.route
                        // Colour each piece of the trace by the effort chunk at its midpoint's along-route distance.
                        val cum = DoubleArray(src.size).also { c -> for (i in 1 until src.size) c[i] = c[i - 1] + haversineKm(src[i - 1], src[i]) }
                        var run = arrayListOf(src[0])
                        var runColor: String? = null
                        var runOn = true
                        for (i in 0 until src.size - 1) {
                            // This is the midpoint of piece i. For example, cum values 1 and 2
                            // give 1.5 km.
                            val km = (cum[i] + cum[i + 1]) / 2
                            // A distance past every chunk, or in a gap between chunks, takes the
                            // last chunk.
                            val seg = effort.segs.firstOrNull { km >= it.fromKm && km < it.toKm } ?: effort.segs.last()
                            val col = when (seg.hard) {
                                "veryhard" -> "#D3344A"
                                "hard" -> "#EE7A1F"
                                "slower" -> "#E8B21E"
                                "ideal" -> "#2FA884"
                                else -> seg.cost?.let { c -> when { c >= .06 -> "#D3344A"; c >= .03 -> "#EE7A1F"; c >= .01 -> "#E8B21E"; else -> "#2FA884" } } ?: "#2FA884"
                            }
                            // Start a new feature where the colour changes or the trace passes the runner's position.
                            val on = km <= effort.atKm
                            // The first piece never flushes, because runColor is still null.
                            if (runColor != null && (col != runColor || on != runOn)) {
                                appendRouteFeature(this, run, runColor, runOn)
                                // The new run starts at the shared point, so adjacent features
                                // leave no gap.
                                run = arrayListOf(src[i])
                            }
                            runColor = col
                            runOn = on
                            run.add(src[i + 1])
                        }
                        // This flushes the final run, which has not been written inside the loop.
                        runColor?.let { appendRouteFeature(this, run, it, runOn) }
                    }
                },
            )
            s.data(fc.toString())
        }
        // The plain course is hidden while the effort shading is shown.
        style.setStyleLayerProperty("course", "line-opacity", Value(if (effort != null) 0.0 else 0.85))
    }
}
