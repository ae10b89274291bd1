/*
 * In race mode with no date chosen yet, sets the date to tomorrow in the summary's time zone.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalDate
import java.time.ZoneId

private suspend fun raceDateUpdater(modeState: State<String>, dateState: MutableState<LocalDate?>, timeZoneState: MutableState<RunSummary?>) {
    if (modeState.value == "race") {
        if (dateState.value == null) {
            // Falls back to the system zone when there is no summary or its zone id fails to
            // parse.
            val zone = timeZoneState.value?.let { v ->
                try { ZoneId.of(v.timeZone) } catch (e: Throwable) { null }
            } ?: ZoneId.systemDefault()
            dateState.value = LocalDate.now(zone).plusDays(1)
        }
    }
}
