/*
 * Configures a MapLibre map's gestures and attribution, then loads a remote style. Its load
 * callback is MapArrowIcons.addIcons, built with lineWidth as the icon size and with the two
 * states.
 */
package app.account2

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class MapStyleSetup(
	private val showLocation: Boolean,
	private val lineWidth: Float,
	private val routeState: MutableState<Any?>,
	private val mapState: MutableState<Any?>
) {

	internal fun setup(m: MapLibreMap) {
		m.uiSettings.isRotateGesturesEnabled = false
		m.uiSettings.isTiltGesturesEnabled = false
		m.uiSettings.isCompassEnabled = false
		// Panning, zooming and double-tap work only when showLocation is true; rotation and tilt
		// stay off either way.
		m.uiSettings.isScrollGesturesEnabled = showLocation
		m.uiSettings.isZoomGesturesEnabled = showLocation
		m.uiSettings.isDoubleTapGesturesEnabled = showLocation
		m.uiSettings.isLogoEnabled = false
		m.uiSettings.isAttributionEnabled = true
		m.uiSettings.setAttributionTintColor(0xFF8597AD.toInt())
		// The callback runs after the style loads, so the two states are set only then.
		m.setStyle(
			Style.Builder().fromUri("https://tiles.openfreemap.org/styles/positron"),
			MapArrowIcons(lineWidth, m, routeState, mapState)::addIcons
		)
	}
}
