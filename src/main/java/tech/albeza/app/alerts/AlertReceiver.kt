package tech.albeza.app.alerts

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.alerts.AlertFetchTimeout
import app.alerts.AlertScheduler
import kotlinx.coroutines.launch
import org.json.JSONObject
import tech.albeza.app.R

/**
 * The alarms set by [AlertScheduler]: "show" posts the alert as it stands, "refresh" rewrites its
 * text from a fresh forecast (and schedules it again) while the broadcast is kept alive.
 */
class AlertReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val definition = intent.getStringExtra("alert")?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return
        when (intent.action) {
            "tech.albeza.alert.show" -> show(context, definition)
            "tech.albeza.alert.refresh" -> {
                val pending = goAsync()
                val job = AlertFetchTimeout({ pending.finish() }, context.applicationContext, definition)
                AlertScheduler.scope.launch { job.run() }
            }
        }
    }

    private fun show(context: Context, definition: JSONObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return
        context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("alerts", "Weather alerts", NotificationManager.IMPORTANCE_DEFAULT))
        val id = definition.getString("id").hashCode()
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val tap = open?.let { PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }
        val body = definition.optString("body")
        val notification = NotificationCompat.Builder(context, "alerts")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(0xFF3358F4.toInt())
            .setContentTitle(definition.optString("title"))
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        runCatching { NotificationManagerCompat.from(context).notify(id, notification) }
    }
}
