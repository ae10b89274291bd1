// Stand-in for Mapbox Maps' CameraChanged event (com.mapbox.maps): the camera after a change, and
// when it changed.
package com.mapbox.maps

import java.util.Date

data class CameraChanged(val cameraState: CameraState, val timestamp: Date)
