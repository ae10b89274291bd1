// Stand-in for Mapbox Maps' SourceUtils (com.mapbox.maps.extension.style.sources): a style's
// source by id, as the source class of its type (GeoJSON only here).
package com.mapbox.maps.extension.style.sources

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/** The source [sourceId] of this style bound to it, or null when the style has no such source. */
fun Style.getSource(sourceId: String): Source? {
    val properties = getStyleSourceProperties(sourceId).value?.contents as? Map<*, *> ?: return null
    val source = when ((properties["type"] as? Value)?.contents) {
        "geojson" -> GeoJsonSource(sourceId)
        else -> return null
    }
    source.delegate = this
    return source
}

/** The source [sourceId] as a [T], or null when it is missing or of another type. */
inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
