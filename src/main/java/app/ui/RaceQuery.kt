/*
 * A navigation destination carrying a race ID and optional query text.
 */
package app.ui

import app.navigation.Destination

data class RaceQuery(val raceId: String, val query: String?) : Destination() {
    override fun toString(): String = "Race(id=$raceId, q=$query)"
}
