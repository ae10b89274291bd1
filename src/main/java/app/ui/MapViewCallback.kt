/*
 * Serves one MapView to several Compose callbacks: caseIndex picks whether invoke returns the view
 * for a Context factory, builds a MapViewDestroyer from a DisposableEffectScope, or passes the
 * layout height to MapStyleHelper.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import com.mapbox.maps.MapView
import app.map.MapStyleHelper
import androidx.compose.ui.layout.LayoutCoordinates

// One class shared by several lambdas; caseIndex selects the body to run.
class MapViewCallback(val mapView: MapView, val caseIndex: Int) :
    (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        // Any caseIndex other than 0 to 5, including negatives, takes the else branch, and an
        // argument of the wrong type throws ClassCastException.
        return when (caseIndex) {
            0 -> {
                arg as DisposableEffectScope
                MapViewDestroyer(mapView, 0)
            }

            1 -> {
                val context = arg as Context
                mapView
            }

            2 -> {
                arg as DisposableEffectScope
                MapViewDestroyer(mapView, 1)
            }

            3 -> {
                val context = arg as Context
                mapView
            }

            4 -> {
                val size = arg as LayoutCoordinates
                // The low 32 bits of the packed size value.
                MapStyleHelper.updateMapInsets(mapView, size.size.height)
                // Only this case returns Unit; the others return an object.
                Unit
            }

            5 -> {
                arg as DisposableEffectScope
                MapViewDestroyer(mapView, 2)
            }

            else -> {
                val context = arg as Context
                mapView
            }
        }
    }
}
