package app.map.plugin

/** Told the map's new size in pixels. */
interface MapSizeListener {
    fun onSizeChanged(width: Int, height: Int)
}
