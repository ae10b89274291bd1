// Stand-in for Mapbox Maps' EdgeInsets (com.mapbox.maps): padding in pixels, top, left, bottom,
// right.
package com.mapbox.maps

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)
