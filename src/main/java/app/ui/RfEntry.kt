/*
 * Immutable value holding nullable goal, tagline, updated and resultTime, plus live and findable
 * flags.
 */
package app.ui

data class RfEntry(
    val goal: Int?,
    val tagline: String?,
    val live: Boolean,
    val findable: Boolean,
    val updated: Long?,
    val resultTime: Int?,
)
