package tech.albeza.app.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch
import push.PushRegistrar
import push.RaceGoLiveIntents
import tech.albeza.app.MainActivity
import tech.albeza.app.R

/**
 * Shows incoming pushes as system notifications and re-registers the token when it rotates.
 */
class PushService : FirebaseMessagingService() {
    // The notification permission is checked in each branch before posting.
    @SuppressLint("MissingPermission")
    override fun onMessageReceived(message: RemoteMessage) {
        // Data message of type "race_go_live": a high-priority race-day notification with a
        // "Go live" action, gated like the branch below.
        if (message.data["type"] == "race_go_live") {
            val data = message.data
            // A missing or empty runId drops the message without posting anything.
            val runId = data["runId"]?.takeIf { it.isNotEmpty() } ?: return
            // POST_NOTIFICATIONS is only a runtime permission from API 33 (Tiramisu); below that,
            // posting needs no grant.
            val android = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            val permitted = !android ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) == PackageManager.PERMISSION_GRANTED
            if (!permitted) return
            // Notifications can also be switched off for the whole app, independent of the
            // permission.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return

            // The id comes from the runId alone, so repeat pushes for the same run replace the
            // earlier notification instead of stacking.
            val notifId = "race:$runId".hashCode()
            val tap =
                PendingIntent.getActivity(
                    this,
                    notifId,
                    RaceGoLiveIntents.createRaceGoLiveIntent(this, runId, data, notifId, goLive = false),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            // A different request code keeps the action's PendingIntent separate from the tap one.
            // If the two intents compare equal, FLAG_UPDATE_CURRENT would otherwise overwrite one
            // with the other's extras.
            val goLive =
                PendingIntent.getActivity(
                    this,
                    notifId + 1,
                    RaceGoLiveIntents.createRaceGoLiveIntent(this, runId, data, notifId, goLive = true),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            // Missing title or body fields show as empty text.
            val title = data["title"] ?: ""
            val body = data["body"] ?: ""
            val notification =
                NotificationCompat.Builder(this, "race-day")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(0xFF3358F4.toInt())
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_EVENT)
                    .setAutoCancel(true)
                    .setContentIntent(tap)
                    .addAction(0, "Go live", goLive)
                    .build()
            // Posting failures are swallowed. The return keeps a race push from also being handled
            // as a plain notification below.
            runCatching { NotificationManagerCompat.from(this).notify(notifId, notification) }
            return
        }
        // Any other message without a notification payload is dropped silently.
        val body = message.notification ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return
        val open = Intent(this, MainActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP,
        )
        // Forward the message data as extras so a tap on the notification can route.
        for ((k, v) in message.data) open.putExtra(k, v)
        // When messageId is null, the request code falls back to 0. Such notifications then share
        // one PendingIntent, whose extras are replaced by the latest message's.
        val code = message.messageId

        val pending = PendingIntent.getActivity(
            this,
            code?.hashCode() ?: 0,
            open,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification =
            NotificationCompat.Builder(this, "following")
                .setSmallIcon(R.mipmap.ic_launcher)
                // Accent colour (#3358f4) tints the notification on the shade.
                .setColor(0xFF3358F4.toInt())
                .setContentTitle(body.title)
                .setContentText(body.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body.body))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()
        // Tag: the notification's own tag, else the message id, else "push".
        // Posting failures are swallowed so they never escape onMessageReceived.
        val id = body.tag ?: code ?: "push"
        runCatching {
            // With a fixed id of 0, the tag alone decides replacement: the same tag replaces,
            // distinct tags stack.
            NotificationManagerCompat.from(this).notify(id, 0, notification)
        }
    }

    /**
     * Caches the rotated token, clears the registered key and re-registers in the background.
     */
    override fun onNewToken(token: String) {
        // Both fields are set before the launch, so the background registration sees the new
        // token.
        PushRegistrar.cachedToken = token
        PushRegistrar.registeredKey = null
        PushRegistrar.scope.launch { PushRegistrar.registerPushToken() }
    }
}
