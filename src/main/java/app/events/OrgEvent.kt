/*
 * Describes one organised event: type, status, timezone, default pace and stops, schedule, and
 * figures over its days such as day count, total km and climb, and first and last start.
 */
package app.events

import java.time.ZoneId

/**
 * Only status ("published") and sharing (true) default to set values; the other defaults are null,
 * empty, false or zero.
 */
data class OrgEvent(
    val id: String,
    val type: EventType,
    val name: String,
    val status: String = "published",
    val slug: String?,
    val tz: String,
    val startTime: String? = null,
    val pace: Double?,
    val stops: Double?,
    val schedule: Schedule?,
    val visibility: String? = null,
    val privateLink: String? = null,
    val live: Boolean? = null,
    val dayCount: Int,
    val totalKm: Double,
    val firstStart: String?,
    val lastStart: String?,
    val updatedAt: String? = null,
    val slugKey: String? = null,
    val description: String = "",
    val startDate: String? = null,
    val endDate: String? = null,
    val sharing: Boolean = true,
    val routeFiles: Boolean = false,
    val page: String? = null,
    val totalClimb: Double = 0.0,
    val thumb: List<ThumbPoint> = emptyList(),
) {
    /** Event timezone, tolerant of an unknown id: falls back to the device zone
     *  rather than crash. */
    fun zoneId(): ZoneId = runCatching { ZoneId.of(tz) }.getOrDefault(ZoneId.systemDefault())
}
