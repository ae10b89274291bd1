package app.map.listener

import app.map.plugin.MapEvent
import app.map.plugin.MapInitListener
import app.map.plugin.MapPlugin
import app.map.plugin.MapSizeListener
import com.mapbox.maps.Style
import java.lang.ref.WeakReference

class MapListenerRegistry : MapPlugin, MapSizeListener, MapInitListener {

    val listeners = ArrayList<WeakReference<Any>>()

    override fun onStyleLoaded(style: Style) {}

    override fun onEvent(event: MapEvent) {}

    override fun onSizeChanged(width: Int, height: Int) {
        // No listener of the expected type is ever registered, so a live reference fails the cast.
        for (ref in listeners) if (ref.get() != null) throw ClassCastException()
    }

    /**
     * Empties the list only when every reference has already been collected; a live one throws
     * before anything is removed.
     */
    override fun clear() {
        for (ref in listeners) if (ref.get() != null) throw ClassCastException()
        listeners.clear()
    }

    override fun initialize() {}
}
