/*
 * Immutable value for one stretch from fromKm to toKm with position, eta, direction and speed
 * values, plus nullable readings and an optional string.
 */
package app.ui

data class Seg(
    val fromKm: kotlin.Double,
    val toKm: kotlin.Double,
    val lat: kotlin.Double,
    val lon: kotlin.Double,
    val eta: kotlin.Long,
    val temp: kotlin.Double?,
    val feels: kotlin.Double?,
    val wbgt: kotlin.Double?,
    val heat: ExposureLevel?,
    val dew: kotlin.Double?,
    val cost: kotlin.Double?,
    val head: kotlin.Double,
    val speed: kotlin.Double,
    val from: kotlin.Double,
    val pop: kotlin.Double?,
    val hard: kotlin.String?
)
