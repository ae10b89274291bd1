/*
 * An immutable record of one live target. As a data class, its equality and copy cover every
 * property.
 */
package app.ui

import java.time.Instant
import java.time.ZoneId

data class LiveTarget(
    val key: String,
    val race: Boolean,
    val club: Boolean,
    val name: String?,
    val sub: String,
    val course: List<*>,
    val km: Double,
    val start: Instant,
    val pace: Int,
    val tz: ZoneId,
    val goal: Int?,
)
