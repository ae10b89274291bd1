package app.map.plugin

/** A part of the map that is set up once and cleared when the map goes. */
interface MapPlugin {
    fun initialize()
    fun clear()
    fun onEvent(event: MapEvent)
}
