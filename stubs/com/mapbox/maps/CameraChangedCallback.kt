// Stand-in for Mapbox Maps' CameraChangedCallback (com.mapbox.maps): called after every camera
// change.
package com.mapbox.maps

fun interface CameraChangedCallback {
    fun run(cameraChanged: CameraChanged)
}
