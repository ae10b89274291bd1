package app.events

/** One public event with its days and page URL. */
data class PublicEvent(
    val event: OrgEvent,
    val days: List<Any>,
    val url: String,
    val scheduleText: String?,
    val next: Any,
    val partner: Partner?,
    val sponsor: Sponsor?,
    val routeFiles: Boolean,
)
