// Stand-in for the ornament views of Mapbox Maps' plugins (logo, attribution, compass, scale bar):
// an empty child view of the MapView that its plugin shows or hides and places by gravity and
// margins in pixels.
package com.mapbox.maps.plugin

import android.view.View
import android.widget.FrameLayout
import com.mapbox.maps.MapView

internal class OrnamentView(mapView: MapView, gravity: Int) {
    val view = View(mapView.context)

    init {
        mapView.addView(view, FrameLayout.LayoutParams(0, 0, gravity))
    }

    fun apply(enabled: Boolean, position: Int, left: Float, top: Float, right: Float, bottom: Float) {
        view.visibility = if (enabled) View.VISIBLE else View.GONE
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = position
        params.setMargins(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        view.layoutParams = params
    }
}
