/*
 * Posts one alert saying live position sharing stopped for a ride, whose tap reopens the app with
 * the liveStart extra set.
 */
package app.live.alerts

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import tech.albeza.app.R
import tech.albeza.app.live.LiveService
import tech.albeza.app.live.LiveTracker

/** The alert shown when live tracking can't run in the foreground. */
object LiveNotifications {
    /**
     * A fixed id, so a repeat post replaces the shown alert instead of stacking.
     */
    private const val NOTIFICATION_ID = 4202

    /** Posts "Live tracking stopped" on the "live-alerts" channel; its tap opens the live screen. */
    @SuppressLint("MissingPermission")
    fun showLiveNotification(context: Context, ride: LiveTracker.Ride) {
        // From Android 13 posting needs the POST_NOTIFICATIONS grant; lacking it, the method
        // returns early, which is what lets MissingPermission be suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return
        // With request code 4 and FLAG_UPDATE_CURRENT, a later call reuses this PendingIntent and
        // refreshes its extras.
        val open = PendingIntent.getActivity(
            context, 4,
            LiveService.openApp(context).putExtra("liveStart", true),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val body = "Android stopped sharing your position for ${ride.name}. One tap carries on."
        val notification = NotificationCompat.Builder(context, "live-alerts")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(0xFF3358F4.toInt())
            .setContentTitle("Live tracking stopped")
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        // Any exception from notify is swallowed, so a failed post leaves no trace.
        runCatching { NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification) }
    }
}
