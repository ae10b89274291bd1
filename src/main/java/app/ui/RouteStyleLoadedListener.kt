/*
 * Adds route line layers to a freshly loaded map style and then flags the style as ready. Both
 * line layers read the "route" source. With the start marker enabled, a dark casing line is added
 * and a "start" circle layer is drawn from an initially empty GeoJSON source.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.map.MapStyleHelper
import com.mapbox.bindgen.Value
import com.mapbox.maps.Style

internal class RouteStyleLoadedListener(
    private val loadedState: MutableState<Boolean>,
    private val withStartMarker: Boolean,
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        MapStyleHelper.configureStyle(style)
        if (withStartMarker) {
            // The casing is added before the white course layer so it sits beneath it. It is also
            // wider at each zoom level, for example 6 against 3.5 at zoom 7.
            style.addStyleLayer(Value.fromJson(
                "{\"id\":\"course-case\",\"type\":\"line\",\"source\":\"route\",\"layout\":{\"line-cap\":\"round\",\"line-join\":\"round\"},\"paint\":{\"line-color\":\"#0B1520\",\"line-opacity\":0.85," +
                    "\"line-width\":[\"interpolate\",[\"linear\"],[\"zoom\"],7,6,10,8,14,10]}}",
            ).value!!, null)
            style.addStyleSource("start", Value.fromJson(
                "{\"type\":\"geojson\",\"data\":{\"type\":\"FeatureCollection\",\"features\":[]}}",
            ).value!!)
        }
        style.addStyleLayer(Value.fromJson(
            "{\"id\":\"course\",\"type\":\"line\",\"source\":\"route\",\"layout\":{\"line-cap\":\"round\",\"line-join\":\"round\"},\"paint\":{\"line-color\":\"#FFFFFF\",\"line-opacity\":1," +
                "\"line-width\":[\"interpolate\",[\"linear\"],[\"zoom\"],7,3.5,10,4.5,14,6]}}",
        ).value!!, null)
        if (withStartMarker) style.addStyleLayer(Value.fromJson(
            "{\"id\":\"start\",\"type\":\"circle\",\"source\":\"start\",\"paint\":{\"circle-radius\":7,\"circle-color\":\"#2FA884\"," +
                "\"circle-stroke-color\":\"#FFFFFF\",\"circle-stroke-width\":2.5,\"circle-pitch-alignment\":\"viewport\"}}",
        ).value!!, null)
        // This is set last, so observers see the style as ready only after every layer has been
        // added.
        loadedState.value = true
    }
}
