/*
 * Fetches the connection status into target; a failed fetch leaves target unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState

class WeatherUpdater(private val target: MutableState<ConnectionStatus?>) {
    suspend fun update() {
        runCatching { RouteRepository.fetcherInstance.fetchConnectionStatus() }.onSuccess { target.value = it }
    }
}
