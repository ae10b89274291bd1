/*
 * Each call to follow does nothing unless running is true. Otherwise it samples the route at the
 * current progress for a position and a bearing, moves the stored bearing toward that bearing,
 * and, when following is enabled, points the map camera there with a fixed pitch and zoom.
 */
package app.ui

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

/** Drive the Mapbox camera to follow rider position and bearing. */
class CameraFollowJob(
    private val route: PathSampler,
    private val bearingState: DoubleHolder,
    private val follow: Boolean,
    private val mapView: MapView,
    private val zoom: Double,
    private val bottomPadding: Float,
    private val running: MutableState<Boolean>,
    private val progress: MutableDoubleState,
    private val followEnabled: MutableState<Boolean>,
) {
    suspend fun follow() {
        if (running.value) {
            val progressValue = progress.doubleValue
            val target = route.interpolateAt(progressValue)
            val position = target
            val targetBearing = route.bearingAt(progress.doubleValue)
            val currentBearing = bearingState.value
            // Without a stored bearing the route bearing is used as is; otherwise the shortest
            // signed turn is taken and scaled.
            val nextBearing = if (currentBearing != null) {
                // The turn is taken in full when follow is set, or at 0.045 of it otherwise, and
                // wrapped into 0 to 360. For example, current 350 and target 10 give a turn of
                // (200 % 360) − 180 = 20, so the result is 10, or 350.9 when scaled.
                val current = currentBearing.toDouble()
                (current + (((targetBearing - current + 540.0) % 360.0) - 180.0) * (if (follow) 1.0 else 0.045) + 360.0) % 360.0
            } else {
                targetBearing
            }
            // The bearing is stored even when the camera below is not moved.
            bearingState.value = nextBearing
            if (followEnabled.value || follow) {
                // Index 1 of the sample is used as longitude and index 0 as latitude. The bottom
                // inset is bottomPadding × 260, so 0.5 gives 130.
                mapView.mapboxMap.setCamera(
                    CameraOptions.Builder()
                        .center(Point.fromLngLat(position[1], position[0]))
                        .zoom(zoom)
                        .pitch(62.0)
                        .bearing(bearingState.value)
                        .padding(EdgeInsets(0.0, 0.0, bottomPadding.toDouble() * 260.0, 0.0))
                        .build(),
                )
            }
        }
    }
}
