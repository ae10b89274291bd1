/*
 * Waits for WeatherService.refreshRaces to finish, then sets readyState to true.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.ui.RaceRepository as WeatherService

internal suspend fun markLoaded(
    readyState: MutableState<Boolean>
) {
    WeatherService.refreshRaces()
    readyState.value = true
}
