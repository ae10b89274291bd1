package app.ui

import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import com.mapbox.maps.MapView

/**
 * The flyover's camera: the first move is the intro (the whole route, then down to the start,
 * RouteCameraAnimation); later moves keep the camera behind the runner, turned along the route
 * (CameraFollowJob), smoothly while animating and at once otherwise.
 */
class FlyoverCamera {
    private val bearing = DoubleHolder()
    private val intro = mutableStateOf(true)

    /** Forgets the bearing, so the next move faces straight along the route. */
    fun reset() {
        bearing.value = null
    }

    suspend fun follow(mapView: MapView, path: PathSampler, km: Double, zoom: Double, density: Float, animate: Boolean) {
        if (intro.value) {
            RouteCameraAnimation(path, mapView, density, !animate, bearing, zoom, intro).run()
            intro.value = false
            return
        }
        CameraFollowJob(path, bearing, !animate, mapView, zoom, density, mutableStateOf(true), mutableDoubleStateOf(km), mutableStateOf(true)).follow()
    }
}
