// Stand-in for Mapbox Maps' LayerPosition (com.mapbox.maps): where a new layer goes in the
// drawing order (above or below a layer, or at an index); null puts it on top.
package com.mapbox.maps

data class LayerPosition(val above: String?, val below: String?, val at: Int?)
