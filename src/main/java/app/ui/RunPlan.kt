/*
 * Holds one planned run and works out when it next starts. A plan is either a one-off on the date
 * in once or a weekly repeat on the weekday numbers in days, both at the wall-clock time in time
 * within the plan's zone. nextStart turns that into an instant and keeps a start upcoming for
 * three hours after it begins.
 */
package app.ui

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

data class RunPlan(
    val id: String, val owner: String, val name: String,
    val points: List<DoubleArray>, val km: Double, val up: Double,
    val tz: String, val days: List<Int>, val once: String?,
    val time: String, val pace: Int, val club: String?,
    val isPrivate: Boolean, val isDraft: Boolean, val place: String,
    val notes: String, val thumb: List<DoubleArray>, val kind: String,
    val remind: Boolean, val source: String?, val created: Long
) {
    /**
     * A missing or unknown zone id falls back to a fixed zone instead of failing.
     */
    val zoneId: ZoneId get() = try { ZoneId.of(tz) } catch (_: Throwable) { ZoneId.of("Africa/Johannesburg") }
    val isRace get() = kind == "race"

    /** A run with a start: a date, or weekdays that it repeats on. */
    fun isTimed(): Boolean = once != null || days.isNotEmpty()

    // One-offs fire once; recurring plans roll to the next matching day at the plan's local wall-clock time.
    // A start stays upcoming until three hours after it began.
    fun nextStart(now: Instant = Instant.now()): Instant? {
        // Time is read as hours:minutes with defaults: "6:30" gives 6:30, "18" gives 18:00, and
        // unreadable text gives 7:00.
        val hh = time.split(":").getOrNull(0)?.toIntOrNull() ?: 7
        val mm = time.split(":").getOrNull(1)?.toIntOrNull() ?: 0
        val zone = zoneId
        if (once != null) {
            val dt = runCatching { LocalDate.parse(once).atTime(hh, mm).atZone(zone).toInstant() }.getOrNull()
                ?: return null
            return if (dt.plus(3, ChronoUnit.HOURS) > now) dt else null
        }
        val today = now.atZone(zone).toLocalDate()
        // Today plus fourteen more days spans over two weeks, so any weekday in 0..6 is found;
        // days holding no such value yields null.
        for (i in 0..14) {
            val d = today.plusDays(i.toLong())
            val dowJs = d.dayOfWeek.value % 7 // 0=Sun..6=Sat
            if (dowJs in days) {
                val dt = d.atTime(LocalTime.of(hh, mm)).atZone(zone).toInstant()
                // With days [2], time 06:00 and now a Tuesday at 08:00, today's start is returned;
                // at 10:00 it is skipped and next Tuesday is returned.
                if (dt.plus(3, ChronoUnit.HOURS) > now) return dt
            }
        }
        return null
    }

    override fun toString(): String =
        "RfRun(id=$id, owner=$owner, name=$name, points=$points, km=$km, up=$up, tz=$tz, days=$days, once=$once, " +
            "time=$time, pace=$pace, club=$club, private=$isPrivate, draft=$isDraft, place=$place, notes=$notes, " +
            "thumb=$thumb, kind=$kind, remind=$remind, source=$source, created=$created)"
}
