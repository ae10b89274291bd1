package app.ui

import androidx.compose.runtime.MutableState
import com.mapbox.maps.Style

/** Reports a map style load into [mapError]: a loaded style clears it. Every [kind] does the same. */
class StyleCallback(private val mapError: MutableState<String?>, private val kind: Int) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        mapError.value = null
    }
}
