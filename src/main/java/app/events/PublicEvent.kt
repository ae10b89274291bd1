package app.events

import java.time.Instant

/** One public event with its days and page URL. */
data class PublicEvent(
    val event: OrgEvent,
    val days: List<OrgDay>,
    val url: String,
    val scheduleText: String?,
    val next: List<Instant>,
    val partner: Partner?,
    val sponsor: Sponsor?,
    val routeFiles: Boolean,
)
