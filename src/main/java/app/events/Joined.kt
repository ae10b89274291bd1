/*
 * Records one joined event with its alert flag, optional club, dates and extra string fields;
 * key() identifies it by type and slug joined with a colon, so "ride" and "spring" give
 * "ride:spring".
 */
package app.events

import java.time.Instant
import java.time.LocalDate

/** One joined event. */
data class Joined(
    val type: String,
    val slug: String,
    val name: String,
    val joinedAt: Instant,
    val alerts: Boolean,
    val club: String?,
    val dates: ArrayList<LocalDate?>?,
    val every: Boolean?,
    val extra: Map<String, String> = emptyMap(),
    val mine: Boolean = false,
) {
    /** Identity key built from type and slug. */
    fun key(): String = "$type:$slug"

    companion object {
        private val KNOWN_KEYS = listOf("type", "slug", "name", "joinedAt", "alerts", "club", "dates", "every")
    }
}
