package app.ui

import android.content.Context

/** The runners whose alerts this device gets, kept in prefs "runfast" and on the service. */
object AlertSubscriptions {

    /** The subscribed runner ids, under "runners". */
    fun load(context: Context): Map<String, Set<String>> =
        mapOf("runners" to context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getStringSet("alerts", null).orEmpty())

    /** Turns runner [pid]'s alerts on or off, on the service first. */
    suspend fun setEnabled(context: Context, pid: String, enabled: Boolean) {
        SettingsApi.updateAlerts(context, pid, enabled)
        val ids = load(context).getValue("runners").let { if (enabled) it + pid else it - pid }
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().putStringSet("alerts", ids).apply()
    }
}
