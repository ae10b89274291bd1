/*
 * Style-loaded callback that registers a drawn arrow and start and finish marker images with the
 * map style. It then publishes the map and the style into two states, so composition knows the
 * style is ready.
 */
package app.account2

import android.graphics.Paint
import android.graphics.Path
import androidx.compose.runtime.MutableState
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import app.ui.FilterChips
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class MapArrowIcons(
	private val iconSize: Float,
	private val mapRef: MapLibreMap,
	private val tickState: MutableState<Any?>,
	private val mapState: MutableState<Any?>
) {

	internal fun addIcons(s: Style) {
		// The square's side scales with iconSize: 2f gives a 24 by 24 pixel bitmap.
		val bmp = createBitmap((12 * iconSize).toInt(), (12 * iconSize).toInt())
		// Arrowhead with its tip at top center and its base corners at the bottom, notched back up
		// to 72% of the height.
		val path = Path().apply {
			moveTo(bmp.width / 2f, 0f)
			lineTo(bmp.width.toFloat(), bmp.height.toFloat())
			lineTo(bmp.width / 2f, bmp.height * 0.72f)
			lineTo(0f, bmp.height.toFloat())
			close()
		}
		bmp.applyCanvas {
			drawPath(
				path,
				Paint(Paint.ANTI_ALIAS_FLAG).apply {
					color = 0xFFFFFFFF.toInt()
				})
		}
		s.addImage("wl-arrow", bmp)
		s.addImage("wl-start", FilterChips.createMarkerBitmap(iconSize, 0xFF635BFF.toInt(), true))
		s.addImage("wl-finish", FilterChips.createMarkerBitmap(iconSize, 0xFF0A2540.toInt(), false))
		// Set only after the images are added, so readers of these states can rely on all three
		// ids existing.
		tickState.value = mapRef
		mapState.value = s
	}
}
