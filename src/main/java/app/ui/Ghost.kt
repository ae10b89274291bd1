/*
 * Holds four nullable Double values, lat, lon, km and diff, with no defaults.
 */
package app.ui

data class Ghost(
    val lat: Double?, val lon: Double?,
    val km: Double?, val diff: Double?
)
