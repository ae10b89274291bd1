/*
 * Suspends while the repository aliased WeatherService runs refresh.
 */
package app.ui

import app.ui.RaceRepository as WeatherService

private suspend fun warmupCoroutine() {
    WeatherService.refresh()
}
