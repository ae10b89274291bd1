/*
 * Rebuilds the text of a scheduled outing alert from a fresh forecast and hands the alert back to
 * the scheduler. The definition's "type" and "slug" load the event, its outings are rebuilt and
 * the one whose key equals "outing" is forecast. A usable forecast yields a weather summary; any
 * other result yields a route and start line instead. The body is written into the same JSONObject
 * that AlertScheduler.scheduleAlert then reads for "at" and "id", so both new alarms carry the
 * rewritten text.
 */
package app.alerts

import android.content.Context
import app.engine.ForecastRepository
import app.events.EventRepository
import app.events.DateFormats
import app.events.EventType
import app.events.Outing
import app.account.Units
import app.engine.Rating as Conditions
import org.json.JSONObject
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

/**
 * Re-fetches the weather for the alert's outing, rewrites the alert's body as a
 * summary for tomorrow and schedules the alert again. Returns quietly if the outing
 * is no longer listed or no forecast is available.
 */
internal object TomorrowAlertJob { suspend fun run(context: Context, definition: JSONObject) {
        val details = EventRepository.loadEvent(
            context,
            definition.getString("type"),
            definition.getString("slug"),
        )
        val event = details.event
        // Rides pair their first day with each instant in next, while other types give one outing
        // per day from its parsed start; a ride with no days stops the job, so nothing is
        // rescheduled.
        val outings = if (event.type == EventType.Ride) {
            val day = details.days.firstOrNull() ?: return
            details.next.map { Outing(event, day, it) }
        } else {
            details.days.map { Outing(event, it, DateFormats.parseInstant(it.start)) }
        }
        val outing = outings.firstOrNull { it.key() == definition.getString("outing") }
            ?: return
        val conditions = ForecastRepository.buildForecast(context, outing)
        val fireAt = Instant.ofEpochMilli(definition.getLong("at"))

        val wind = conditions.weather
        // Only Good, Fair and Tough ratings with weather and no opensAt get the detailed summary;
        // every other case falls through to the route text.
        val body = if (conditions.opensAt == null && wind != null &&
            conditions.rating in setOf(Conditions.Good, Conditions.Fair, Conditions.Tough)
        ) {
            val rating = conditions.rating
            val parts = buildList {
                add("Wind ${wind.avgWind}")
                add("gusts ${wind.gustMax}")
                wind.minT?.let { low ->
                    val high = wind.maxT
                    // For example, minT 8 and maxT 12 give "8–12°", while a missing or equal high
                    // gives just "8°".
                    val range = if (high != null && high != low) "$low–$high°" else "$low°"
                    // Only a high feels-like value adds "in the heat"; having both values defers
                    // to temperatureLabel.
                    val warmth = when {
                        wind.minFeels != null && wind.maxFeels != null -> ", feels like " +
                            wind.temperatureLabel()
                        wind.maxFeels != null -> ", feels like ${wind.maxFeels}° in the heat"
                        wind.minFeels != null -> ", feels like ${wind.minFeels}°"
                        else -> ""
                    }
                    add(range + warmth)
                }
                // fairAll is treated as millimetres, so 5.0 shows as "5.0 mm rain", or as "0.20 in
                // rain" under miles; Locale.UK keeps a dot as the decimal mark.
                add(
                    if (wind.dryAll) "dry"
                    else "${
                        if (Units.milesState.value) "%.2f in".format(Locale.UK, wind.fairAll / 25.4)
                        else "%.1f mm".format(Locale.UK, wind.fairAll)
                    } rain"
                )
            }
            // A good day or missing notes fall back to the general outlook text
            val notes = if (rating == Conditions.Good || conditions.why.isEmpty()) {
                conditions.plus
            } else conditions.why
            val day = if (notes.isEmpty()) "" else " $notes."
            // The day is named only when the source time falls on a different local date than the
            // alert's "at".
            val times = conditions.appendSource?.let { until ->
                val zone = ZoneId.systemDefault()
                val sameDay = until.atZone(zone).toLocalDate().toString() ==
                    fireAt.atZone(zone).toLocalDate().toString()
                if (sameDay) "Forecast from ${DateFormats.formatTime(until, zone)}."
                else "Forecast from ${DateFormats.formatDay(until, zone)}, " +
                    "${DateFormats.formatTime(until, zone)}."
            } ?: ""
            "Tomorrow: ${rating.summary()}.$day " +
                parts.joinToString(" · ") + "." +
                if (times.isEmpty()) "" else " $times"
        } else {
            val route = outing.day
            val location = when {
                // Emptiness is tested before trimming, so a blank-only end reaches the else branch
                // and is dropped there; "Bay" to "bay" becomes "Bay loop".
                route.from.isEmpty() && route.to.isEmpty() -> ""
                route.from.isEmpty() -> "To ${route.to}"
                route.to.isEmpty() -> "From ${route.from}"
                else -> {
                    val from = route.from.trim()
                    val to = route.to.trim()
                    when {
                        from.isEmpty() -> to
                        to.isEmpty() -> from
                        from.equals(to, ignoreCase = true) -> "$from loop"
                        else -> "$from → $to"
                    }
                }
            }
            // A ride start is formatted in the event's own zone, not the device zone.
            val label = if (event.type == EventType.Ride && outing.start != null) {
                "${DateFormats.formatTime(outing.start!!, event.zoneId())} start"
            } else route.label
            // Empty pieces are dropped so the joined text has no stray commas.
            val segment =
                listOf(label, location)
                    .filter { it.isNotEmpty() }
                    .joinToString(", ")
            "Tomorrow: $segment. Open Gustly for the latest wind."
        }

        // put replaces any earlier body on the definition in place.
        definition.put("body", body)
        AlertScheduler.scheduleAlert(context, definition)
    }
}
