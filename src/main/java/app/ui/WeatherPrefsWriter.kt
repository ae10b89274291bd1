package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

// Sends the alerts setting; a failure is swallowed
private class WeatherPrefsWriter(private val context: Context, private val request: LiveRunner, private val enabled: MutableState<Boolean>) {
    /**
     * Reads the toggle when called. Any exception is caught and dropped, so the caller never
     * learns the update failed.
     */
    suspend fun write() { runCatching { SettingsApi.updateAlerts(context, request.pid, enabled.value) } }
}
