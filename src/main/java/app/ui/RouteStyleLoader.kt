package app.ui

import app.map.MapStyleHelper
import com.mapbox.maps.Style
import androidx.compose.runtime.MutableState

/**
 * Sets up map layers when the style loads. Mode 0 adds the effort trace with marks and street
 * tags; any other mode adds the route with the effort trace over it. loaded turns true only after
 * every source and layer is added.
 */
class RouteStyleLoader(val loaded: MutableState<Boolean>, val mode: Int) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        when (mode) {
            // Effort trace with its marks and street tags, each on an empty source.
            0 -> {
                MapStyleHelper.configureStyle(style)
                // Each source must exist before any layer that reads it, so the sources are added
                // first.
                MapStyleLoader.addEmptySource(style, "effort")
                MapStyleLoader.addEmptySource(style, "tags")
                MapStyleLoader.addEmptySource(style, "marks")
                // A layer added without a position goes on top, so this order is the drawing
                // order: trace, dots, labels, tags. At zoom 11 the width is 3.5 + (3/6)·3.5 =
                // 5.25. JSON that fails to parse leaves value null and throws.
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"effort","type":"line","source":"effort","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":["get","c"],"line-width":["interpolate",["linear"],["zoom"],8,3.5,14,7,17,10]}}""").value!!, null)
                // Marks: a white dot with a dark ring, then its label above it
                // with a dark halo.
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"marks-dot","type":"circle","source":"marks","paint":{"circle-radius":5,"circle-color":"#FFFFFF","circle-stroke-color":"#0E1B26","circle-stroke-width":2}}""").value!!, null)
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"marks","type":"symbol","source":"marks","layout":{"text-field":["get","t"],"text-font":["DIN Pro Bold","Arial Unicode MS Bold"],"text-size":13,"text-offset":[0,-1.3],"text-allow-overlap":true},"paint":{"text-color":"#FFFFFF","text-halo-color":"#0E1B26","text-halo-width":2.2}}""").value!!, null)
                // Street tags on top of the trace, shown from zoom 12.5.
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"tags","type":"symbol","source":"tags","minzoom":12.5,"layout":{"text-field":["get","t"],"text-font":["DIN Pro Bold","Arial Unicode MS Bold"],"text-size":12.5,"text-offset":[0,-1.1],"text-padding":6},"paint":{"text-color":"#FFFFFF","text-halo-color":["get","c"],"text-halo-width":3}}""").value!!, null)
                RideSummary.speedColors
                loaded.value = true
            }
            // Route with a dark casing and white core, plus the effort trace.
            else -> {
                MapStyleHelper.configureStyle(style)
                style.setStyleLayerProperty("route-case", "line-color", com.mapbox.bindgen.Value("#0B1520"))
                // a white core inside the casing, beneath the effort
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"course","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":"#FFFFFF","line-opacity":0.85,"line-width":["interpolate",["linear"],["zoom"],8,2,14,5]}}""").value!!, null)
                // Added before the effort layer that reads it.
                style.addStyleSource("effort", com.mapbox.bindgen.Value.fromJson("""{"type":"geojson","data":{"type":"FeatureCollection","features":[]}}""").value!!)
                // per-segment effort: colour, opacity and width factor come from
                // each feature's properties
                style.addStyleLayer(com.mapbox.bindgen.Value.fromJson("""{"id":"effort","type":"line","source":"effort","layout":{"line-cap":"round","line-join":"round"},"paint":{"line-color":["get","c"],"line-opacity":["get","o"],"line-width":["interpolate",["linear"],["zoom"],7,["*",3.5,["get","w"]],10,["*",4.5,["get","w"]],14,["*",6,["get","w"]]]}}""").value!!, null)
                routeColors
                loaded.value = true
            }
        }
    }
}
