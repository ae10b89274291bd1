/*
 * Implements a no-argument function type, so an instance can be passed wherever a () -> Unit click
 * handler is expected; each call picks between the permission launcher and a settings intent.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResultLauncher

/**
 * Requests the notification permission on Android 13+ unless [test] is set;
 * otherwise opens the app's notification settings.
 */
internal class ActionRunner(
    private val test: Boolean,
    private val trackerRepository: ActivityResultLauncher<String>,
    private val fasterChallenge: Context,
) : () -> Unit {
    override fun invoke() {
        // API 33 is where POST_NOTIFICATIONS became a runtime permission, so below it, or whenever
        // test is true, the settings screen is opened instead.
        if (!test && Build.VERSION.SDK_INT >= 33) {
            trackerRepository.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // NEW_TASK lets the settings screen start even when fasterChallenge is not an Activity
            // context.
            fasterChallenge.startActivity(
                Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", fasterChallenge.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
