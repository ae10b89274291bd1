// Stand-in for Mapbox Maps' StyleObjectInfo (com.mapbox.maps): the id and type of a style layer or
// source.
package com.mapbox.maps

data class StyleObjectInfo(val id: String, val type: String)
