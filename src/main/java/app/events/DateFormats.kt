/*
 * Formats instants for display and parses date, time and ISO strings back into instants. Display
 * formatting renders an instant in a caller-given zone with UK patterns, such as "14:05" or "Sat 3
 * Feb". Both parsers return null on any failure instead of throwing.
 */
package app.events

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object DateFormats {
    /**
     * Fixed to UTC, so the literal 'Z' suffix is correct whatever zone the device uses.
     */
    val isoFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneId.of("UTC"))

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.UK)
    private val dayFormatter = DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK)
    fun formatTime(i: Instant, zone: ZoneId): String {
        return i.atZone(zone).format(timeFormatter)
    }

    fun formatDay(i: Instant, zone: ZoneId): String {
        return i.atZone(zone).format(dayFormatter)
    }

    /**
     * Index 0 is Sunday, unlike java.time's DayOfWeek, where Monday is 1.
     */
    val weekdayNames = listOf(
        "Sunday",
        "Monday",
        "Tuesday",
        "Wednesday",
        "Thursday",
        "Friday",
        "Saturday",
    )

    /**
     * The date must be ISO yyyy-MM-dd. A single-digit hour such as "9:30" does not parse, so the
     * result is null.
     */
    fun parseDateTime(date: String, timeString: String, zone: ZoneId): Instant? {
        return try {
            // An empty time means midnight; only "HH:mm" is used.
            val time = LocalTime.parse(timeString.ifEmpty { "00:00" }.take(5))
            ZonedDateTime.of(LocalDate.parse(date), time, zone).toInstant()
        } catch (_: Throwable) {
            null
        }
    }

    fun parseInstant(value: String?): Instant? {
        val nonEmpty = value?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            Instant.parse(nonEmpty)
        } catch (_: Throwable) {
            null
        }
    }
}
