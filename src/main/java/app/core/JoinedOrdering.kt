package app.core

import app.events.Joined
import java.time.LocalDate

/** Orders of the joined events. */
object JoinedOrdering {
    /** Soonest next date (today or later) first; events with no date to come last, then by name. */
    val ByNextOccurrence: Comparator<Joined> = compareBy<Joined, LocalDate?>(nullsLast()) { joined ->
        val today = LocalDate.now()
        joined.dates?.filterNotNull()?.filter { !it.isBefore(today) }?.minOrNull()
    }.thenBy { it.name }
}
