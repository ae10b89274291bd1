/*
 * Positions a map for a followed route and does nothing unless isResumed is true. When there is no
 * shape of at least two points, it only centers on the given center or on a stop's last position.
 * Otherwise it writes the shape as a GeoJSON LineString to the style's route source and may write
 * its first point to the start source. Then it either centers on the given position or fits a
 * thinned copy of the route. Points arrive as [lat, lng] and are swapped to lng-lat.
 */
package app.ui

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import androidx.compose.runtime.MutableState
import org.json.JSONArray
import org.json.JSONObject

suspend fun updateCamera(
    center: DoubleArray?,
    map: MapView,
    followRouteEnabled: Boolean,
    followPadding: EdgeInsets?,
    followPaddingScale: Float,
    followZoomOffset: Double?,
    isResumed: MutableState<Boolean>,
    publicShape: MutableState<List<DoubleArray>?>,
    stops: MutableState<List<LiveRunner>?>,
) {
    if (!isResumed.value) return
    // A shape of zero or one point is treated as no route.
    val pub = publicShape.value?.takeIf { it.size >= 2 }
    // Takes the last of the first stop whose last is non-null; when none has one, target is null
    // and the no-route branch leaves the camera unchanged.
    val target = center ?: stops.value.orEmpty().firstNotNullOfOrNull { it.last }
    // EdgeInsets is top, left, bottom, right, so scale 1.5 gives 90, 45, 90, 45.
    val padding = followPadding ?: EdgeInsets(
        60.0 * followPaddingScale,
        30.0 * followPaddingScale,
        60.0 * followPaddingScale,
        30.0 * followPaddingScale,
    )
    val zoomOffset = followZoomOffset
    if (pub == null) {
        // No route yet: just center the map on the known position.
        target?.let {
            // Here followZoomOffset is an absolute zoom, 12.5 when null, whereas the fitted branch
            // adds it to the fitted zoom.
            map.mapboxMap.setCamera(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(it[1], it[0]))
                    .zoom((zoomOffset ?: 12.5))
                    .pitch(55.0)
                    .bearing(0.0)
                    .padding(padding)
                    .build()
            )
        }
        return
    }
    // Update the route source.
    val routeFc = JSONObject()
        .put("type", "FeatureCollection")
        .put("features", JSONArray().put(JSONObject()
            .put("type", "Feature")
            .put("properties", JSONObject())
            .put("geometry", JSONObject()
                .put("type", "LineString")
                .put("coordinates", JSONArray().apply {
                    // Each [lat, lng] pair is written as [lng, lat], the GeoJSON order.
                    pub.forEach { put(JSONArray().put(it[1]).put(it[0])) }
                }))))
    // The safe calls skip the update if the style isn't loaded or has no "route" source.
    map.mapboxMap.getStyle()
        ?.getSourceAs<GeoJsonSource>("route")
        ?.data(routeFc.toString())
    // Mark the first point of the route.
    if (followRouteEnabled) {
        // pub[0] always exists here because pub holds at least two points.
        val startFc = JSONObject()
            .put("type", "FeatureCollection")
            .put("features", JSONArray().put(JSONObject()
                .put("type", "Feature")
                .put("properties", JSONObject())
                .put("geometry", JSONObject()
                    .put("type", "Point")
                    .put("coordinates", JSONArray().put(pub[0][1]).put(pub[0][0])))))
        map.mapboxMap.getStyle()
            ?.getSourceAs<GeoJsonSource>("start")
            ?.data(startFc.toString())
    }
    // Center on the given position when there is one, otherwise fit the sampled route.
    val cam = center?.let {
        CameraOptions.Builder()
            .center(Point.fromLngLat(it[1], it[0]))
            .zoom((zoomOffset ?: 12.5))
            .pitch(55.0)
            .bearing(0.0)
            .padding(padding)
            .build()
    } ?: run {
        // Keeps every 8th point, starting at 0, plus the last point. Example: 20 points give
        // indices 0, 8, 16, 19.
        val coords = pub.filterIndexed { i, _ -> i % 8 == 0 || i == pub.lastIndex }
            .map { Point.fromLngLat(it[1], it[0]) }
        // The route is fitted with zero pitch and bearing under the same padding; only the fitted
        // center and zoom are reused below.
        val frame = map.mapboxMap.cameraForCoordinates(
            coords,
            CameraOptions.Builder().pitch(0.0).bearing(0.0).build(),
            padding,
            null, null,
        )
        // The offset is added to the fitted zoom, -0.4 when null: a fitted zoom of 11.0 gives
        // 10.6, and a missing one gives 9.5 - 0.4 = 9.1.
        CameraOptions.Builder()
            .center(frame.center)
            .zoom((frame.zoom ?: 9.5) + (zoomOffset ?: -0.4))
            .pitch(50.0)
            .bearing(0.0)
            .padding(padding)
            .build()
    }
    map.mapboxMap.setCamera(cam)
}
