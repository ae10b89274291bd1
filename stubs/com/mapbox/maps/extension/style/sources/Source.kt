// Stand-in for Mapbox Maps' Source (com.mapbox.maps.extension.style.sources): a style source
// object bound to the Style that holds it.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String) {
    internal var delegate: Style? = null
}
