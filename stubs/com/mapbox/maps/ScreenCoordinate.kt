// Stand-in for Mapbox Maps' ScreenCoordinate (com.mapbox.maps): a point on the map view, in pixels
// from its top-left corner.
package com.mapbox.maps

data class ScreenCoordinate(val x: Double, val y: Double)
