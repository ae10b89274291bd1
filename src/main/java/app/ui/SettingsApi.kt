package app.ui

import android.content.Context
import org.json.JSONObject

/** Settings kept on the service. */
object SettingsApi {

    /** Turns the alerts for runner [pid] on or off for this user (or this device). */
    suspend fun updateAlerts(context: Context, pid: String, enabled: Boolean) {
        ApiRequest("/alerts", "POST", JSONObject().put("pid", pid).put("on", enabled), true, context)
    }
}
