package app.alerts

import android.app.AlarmManager
import android.app.AlarmManager.RTC_WAKEUP
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.S
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import tech.albeza.app.alerts.AlertReceiver
import kotlin.time.Duration.Companion.minutes

internal object AlertScheduler {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun createAlertIntent(
        context: Context,
        definition: JSONObject,
        action: String
    ): PendingIntent {
        val alarm = Intent(context, AlertReceiver::class.java)
            .setAction("tech.albeza.alert.$action")
            .putExtra("alert", definition.toString())
        return PendingIntent.getBroadcast(
            context, (definition.getString("id") + action).hashCode(),
            alarm, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
        )
    }

    /**
     * Schedules the alert at [JSONObject.getLong]("at") epoch-millis, plus a job to
     * refresh it 90 minutes before, if that time is still ahead. If running on
     * Android 12 or above and "Schedule exact alarms" permission isn't granted, the
     * alert may arrive up to one minute late. Any previously-scheduled alerts with
     * the same id will be replaced.
     */
    fun scheduleAlert(context: Context, definition: JSONObject) {
        val alarmManager = context.getSystemService(AlarmManager::class.java)!!
        val at = definition.getLong("at")
        val intent = createAlertIntent(context, definition, "show")
        // On Android 12+ without exact-alarm permission, setExactAndAllowWhileIdle throws
        // SecurityException, so a one-minute window is used instead.
        if (SDK_INT >= S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setWindow(RTC_WAKEUP, at, 1.minutes.inWholeMilliseconds, intent)
        } else {
            alarmManager.setExactAndAllowWhileIdle(RTC_WAKEUP, at, intent)
        }
        // For example, an alert at 18:00 refreshes at 16:30. If that time has passed, only the
        // show alarm is set.
        val refreshAt = at - 90.minutes.inWholeMilliseconds
        if (refreshAt > System.currentTimeMillis()) {
            val refreshIntent = createAlertIntent(context, definition, "refresh")
            if (SDK_INT >= S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setWindow(
                    RTC_WAKEUP, refreshAt, 1.minutes.inWholeMilliseconds, refreshIntent
                )
            } else {
                alarmManager.setExactAndAllowWhileIdle(RTC_WAKEUP, refreshAt, refreshIntent)
            }
        }
    }

}
