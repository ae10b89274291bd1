package app.events

import java.time.Instant

/** One outing: a day of an event, with an optional start instant. */
data class Outing(val event: OrgEvent, val day: OrgDay, val start: Instant?) {
    /**
     * A null start becomes 0, so day d1 without start gives d1@0.
     */
    fun key(): String = "${day.id}@${start?.toEpochMilli() ?: 0}"
}
