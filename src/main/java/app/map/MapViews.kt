package app.map

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import app.ui.RouteStyleLoadedListener
import com.mapbox.maps.MapView

/** The flyover's map: a satellite map with the route layers, kept awake while shown. */
object MapViews {
    /** Keeps the screen on while the map is shown. */
    @Composable
    fun Prepare() = MapStyleHelper.MapEffect()

    /** A map view loading the satellite style with the route source and its line layers. */
    fun create(context: Context): MapView = MapStyleHelper.createMapView(context).also {
        it.mapboxMap.loadStyle("mapbox://styles/mapbox/satellite-streets-v12", RouteStyleLoadedListener(mutableStateOf(false), false))
    }
}
