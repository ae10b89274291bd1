package app.ui

import androidx.compose.runtime.MutableState
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.MapAnimationOptions.Companion.mapAnimationOptions
import kotlinx.coroutines.delay

class RouteCameraAnimation(
    private val path: PathSampler,
    private val mapView: MapView,
    private val scale: Float,
    private val instant: Boolean,
    private val bearingHolder: DoubleHolder,
    private val zoom: Double,
    private val enabledState: MutableState<Boolean>
) {
    suspend fun run() {
        if (!enabledState.value) return
        val pts = path.pts
        if (pts.size < 2) return
        // Keeps every sixth point from index 0 plus the last point, so 13 points give indices 0, 6
        // and 12. Each point is stored latitude first, so it is swapped for fromLngLat.
        val sampled = pts.filterIndexed { i, _ -> i % 6 == 0 || i == pts.lastIndex }
        // Fit the sampled route in frame, pause briefly unless instant,
        // then move to the start with a tilted chase view.
        val mapboxPoints = sampled.map { Point.fromLngLat(it[1], it[0]) }
        // Insets are top, left, bottom and right. The large bottom inset keeps the route clear of
        // the lower part of the view.
        val fit = mapView.mapboxMap.cameraForCoordinates(
            mapboxPoints,
            com.mapbox.maps.CameraOptions.Builder().pitch(38.0).bearing(0.0).build(),
            EdgeInsets(90.0 * scale, 30.0 * scale, 300.0 * scale, 30.0 * scale),
            null,
            null
        )
        mapView.mapboxMap.setCamera(fit)
        // Holds the overview on screen for 900 ms before the camera moves.
        if (!instant) delay(900L)

        val start = path.interpolateAt(0.0)
        // The bearing goes into the shared holder first, and the camera below reads it back from
        // there.
        bearingHolder.value = path.bearingAt(0.0)
        val camera = CameraOptions.Builder()
            .center(Point.fromLngLat(start[1], start[0]))
            .zoom(zoom)
            .pitch(62.0)
            .bearing(bearingHolder.value)
            // Bottom padding moves the focal point above the middle of the view.
            .padding(EdgeInsets(0.0, 0.0, 260.0 * scale, 0.0))
            .build()
        if (instant) {
            mapView.mapboxMap.setCamera(camera)
        } else {
            // The fly to the start lasts 3000 ms. In instant mode the camera jumps there instead.
            mapView.mapboxMap.cameraAnimationsPlugin {
                flyTo(camera, mapAnimationOptions { duration(3000L) })
            }
        }
    }
}
