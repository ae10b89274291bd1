/*
 * Implements a suspend block over CoroutineScope, so an instance can be passed wherever such a
 * block is launched. Each run reads the current values of the wait and camera states and passes
 * the stored arguments on to flyToRider, fitCameraToRoute or fitToRiders. The class itself writes
 * no state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.navigation.Destination
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import kotlinx.coroutines.CoroutineScope

/** When the flag is set, points the camera at the followed rider, else fits it to the route or the riders. */
internal class MapViewRefreshCoroutine(
    private val target: LiveRunner?,
    private val wait: MutableState<Boolean>,
    private val onFollowEnded: () -> Unit,
    private val annotations: SnapshotStateMap<String, RfRace>,
    private val scope: Boolean,
    private val reportCount: MapView,
    private val camera: MutableState<List<LiveRunner>?>,
    private val visiblePositions: List<LiveRunner>,
    private val mapToDock: Destination,
    private val re: ArrayList<Point>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // While wait is false the run ends without calling any of the three camera helpers.
        if (wait.value) {
            // A non-null target wins over both fit paths, and false is passed as the last
            // argument.
            if (target != null) {
                flyToRider(onFollowEnded, annotations, scope, reportCount, target, false)
            } else {
                // With no list in camera, the route is fitted from visiblePositions, mapToDock and
                // re; a non-null list goes to fitToRiders together with re.
                if (camera.value == null) {
                    fitCameraToRoute(visiblePositions, mapToDock, re, onFollowEnded, reportCount, annotations, scope)
                } else {
                    fitToRiders(re, reportCount, onFollowEnded, annotations, scope, camera.value!!)
                }
            }
        }
    }
}
