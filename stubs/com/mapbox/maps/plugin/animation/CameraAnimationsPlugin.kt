// Stand-in for Mapbox Maps' CameraAnimationsPlugin (com.mapbox.maps.plugin.animation): camera
// moves with an animation; with no frames drawn, each lands on its end camera at once.
package com.mapbox.maps.plugin.animation

import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions

interface CameraAnimationsPlugin {
    fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable
    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable
}
