package app.ui

/**
 * A runner's course as drawn on the map.
 *
 * @property route The trace the effort shading is drawn along.
 * @property segs The effort chunks along the route, by distance.
 * @property atKm How far along the route the runner is.
 */
data class Here(val heat: ExposureLevel?, val feels: Double?, val route: List<DoubleArray>, val segs: List<Seg>, val atKm: Double)
