package app.geo

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The great-circle distance in km between two points given as [lat, lon, ...] (haversine, mean earth radius). */
fun distanceKm(a: DoubleArray, b: DoubleArray): Double {
    val dLat = Math.toRadians(b[0] - a[0])
    val dLon = Math.toRadians(b[1] - a[1])
    val h = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(a[0])) * cos(Math.toRadians(b[0])) * sin(dLon / 2) * sin(dLon / 2)
    return 6371.0 * 2 * atan2(sqrt(h), sqrt(1 - h))
}

/** The first and last point of a route, for the start and finish marks. */
fun endpointsOf(first: DoubleArray, last: DoubleArray): Pair<DoubleArray, DoubleArray> = first to last
