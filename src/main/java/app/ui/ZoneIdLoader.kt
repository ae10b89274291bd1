/*
 * Sets the shared zone to the time zone of the first runner's race. A missing race ID, a failed
 * fetch or an invalid zone leaves it unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState
import java.time.ZoneId

class ZoneIdLoader(
    private val runsState: MutableState<List<LiveRunner>>,
    private val zoneState: MutableState<ZoneId>
) {
    suspend fun load() {
        val raceId = runsState.value.firstNotNullOfOrNull { it.raceId } ?: return
        val race = runCatching { RaceApi.fetchRace(raceId) }.getOrNull() ?: return
        runCatching { ZoneId.of(race.tz) }.getOrNull()?.let { zoneState.value = it }
    }
}
