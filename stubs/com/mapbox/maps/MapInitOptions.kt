// Stand-in for Mapbox Maps' MapInitOptions (com.mapbox.maps): how a MapView starts (its first
// style, and whether it would draw on a TextureView).
package com.mapbox.maps

import android.content.Context

data class MapInitOptions @JvmOverloads constructor(
    val context: Context,
    val textureView: Boolean = false,
    val styleUri: String? = Style.STANDARD,
)
