// Stand-in for Mapbox Maps' GeoJsonSource (com.mapbox.maps.extension.style.sources.generated): a
// GeoJSON source whose data is written into its style's source properties.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource internal constructor(sourceId: String) : Source(sourceId) {

    /** Sets the data: GeoJSON text, or else a URL, kept as given. */
    fun data(value: String): GeoJsonSource {
        delegate?.setStyleSourceProperty(sourceId, "data", Value.fromJson(value).value ?: Value(value))
        return this
    }
}
