package app.account2

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.p_2
import org.maplibre.android.maps.t_2

class MapStyleSetup(
	private val showLocation: Boolean,
	private val lineWidth: Float,
	private val routeState: MutableState<Any?>,
	private val mapState: MutableState<Any?>
) {

	internal fun setup(m: t_2) {
		m.b.j_2 = false
		m.b.k = false
		m.b.f(false)
		// These three settings all follow showLocation together.
		m.b.m = showLocation
		m.b.l = showLocation
		m.b.o = showLocation
		m.b.g(false)
		m.b.d(true)
		m.b.e(0xFF8597AD.toInt())
		// lineWidth doubles as the icon size for the arrow and markers.
		m.d(
			p_2().apply { d = "https://tiles.openfreemap.org/styles/positron" },
			MapArrowIcons(lineWidth, m, routeState, mapState)::addIcons
		)
	}
}
