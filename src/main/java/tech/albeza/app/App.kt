/*
 * Runs once per process start to set up notification channels, analytics, crash capture, unit and
 * appearance settings, live tracking, sign-in listening and sponsor data, in that order. Crash
 * capture is installed before the crash saved by a previous run is queued and a flush is launched,
 * so that crash goes out with the first flush. Unit and appearance settings both come from the
 * "runfast" shared preferences and are published to the shared Units and Appearance holders before
 * any screen reads them. Live tracking is restored right away, while its verification runs later
 * on a background coroutine.
 */
package tech.albeza.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.account.Appearance
import app.account.AuthManager
import app.account.UnitPrefs
import app.account.Units
import app.account.AuthStateHandler
import app.account2.SponsorCache
import app.analytics.CrashReporter
import app.analytics.Analytics
import org.json.JSONObject
import tech.albeza.app.live.LiveTracker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        // Notification channels
        val notificationManager = getSystemService(NotificationManager::class.java)

        // Clean up legacy channels
        for (channelId in listOf("runfast", "live-reminders")) {
            // Any exception is swallowed per id, so one failing delete neither stops the loop nor
            // aborts startup.
            runCatching {
                notificationManager.deleteNotificationChannel(channelId)
            }
        }

        // Four channels are created on every launch. Android updates only the name and description
        // of an existing channel, so a user's own importance settings are kept.
        val channels = listOf(
            NotificationChannel(
                "following",
                "People you follow",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "The runners you follow starting, at halfway and finishing; someone asking to follow you."
            },
            NotificationChannel(
                "live",
                "Live tracking",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Shows while you share your position, with Pause and Stop."
                setShowBadge(false)
            },
            NotificationChannel(
                "race-day",
                "Race day",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Two hours before the gun, 30 minutes before and at the gun, with Go live, for a race with live tracking on."
            },
            NotificationChannel(
                "live-alerts",
                "Live tracking stopped",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "When Android stops live tracking mid-run: one tap carries on."
            },
        )
        // Creating the channels before analytics, crash capture or live tracking start means a
        // notification posted during startup already has its channel.
        notificationManager.createNotificationChannels(channels)

        Analytics.appContext = applicationContext

        // Install source detection -- SDK-level dispatch
        val installSource = runCatching {
            // From Android 11 (R) on, the installer comes from getInstallSourceInfo; older
            // versions use the deprecated call. If either call throws, runCatching turns the
            // failure into null.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    val info = packageManager.getInstallSourceInfo(packageName)
                    info.installingPackageName
                }
                else -> {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(packageName)
                }
            }
        }.getOrNull()

        // For example, "com.android.vending" gives "play", a browser or system package installer
        // gives "web", and null or any other package gives "other".
        val source = when (installSource) {
            "com.android.vending"                    -> "play"
            "com.android.chrome",
            "com.samsung.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.packageinstaller",
            "com.sec.android.app.sbrowser",
            "com.opera.browser",
            "com.microsoft.emmx",
            "org.mozilla.firefox"                    -> "web"
            else                                     -> "other"
        }
        Analytics.source = source

        // Crash handler setup
        val systemDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The handler that was in place before is passed to CrashReporter rather than dropped.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashReporter(systemDefaultHandler, this)
        )

        // Crash flush: queue the crash saved by a previous run
        runCatching {
            // crash.json is read only when it exists in filesDir.
            val crashFile = File(filesDir, "crash.json").takeIf { it.exists() }
            if (crashFile != null) {
                try {
                    // The queue object is held as the lock while the saved crash is added.
                    synchronized(Analytics.queue) {
                        val raw = crashFile.readText()
                        Analytics.queue.add(JSONObject(raw))
                    }
                } finally {
                    // The file is deleted in finally, so a file that cannot be read or parsed is
                    // also removed and not retried on every launch. The outer runCatching swallows
                    // that error.
                    crashFile.delete()
                }
            }
        }

        // This flush is launched after the saved crash has been added, so that crash is already in
        // the queue when the flush runs.
        Analytics.scope.launch {
            Analytics.flush()
        }

        // Unit preferences
        val prefs = getSharedPreferences("runfast", 0)
        val distance = prefs.getString("units.distance", null)
        // A missing distance key means units were never saved. In that case the defaults are used
        // and prefsSaved is false. For example, if only "km" was saved, the result is
        // UnitPrefs("km", "c", "mm").
        Units.prefsSaved = distance != null
        val units = if (distance == null) {
            Units.defaultUnits()
        } else {
            UnitPrefs(
                distance = distance,
                temp = prefs.getString("units.temp", "c")!!,
                rain = prefs.getString("units.rain", "mm")!!,
            )
        }
        Units.publishUnits(units)
        // When no appearance key is stored, the mode falls back to "system".
        val appearance = getSharedPreferences("runfast", 0).getString("appearance", "system")!!
        Appearance.mode.value = appearance

        // Restore live tracking
        LiveTracker.restore(this)

        // Firebase Auth init & listener
        AuthManager.appContext = applicationContext
        // AuthManager.appContext is assigned just before auth is read.
        val firebaseAuth = AuthManager.auth
        val authStateHandler = AuthStateHandler(this)
        firebaseAuth.addAuthStateListener(authStateHandler)

        // Sponsor init
        SponsorCache.initSponsor(this)

        // Bootstrap
        CoroutineScope(Dispatchers.Default).launch {
            // Verification runs on Dispatchers.Default in a scope that is tied to no lifecycle, so
            // it continues after onCreate returns.
            LiveTracker.verify(this@App)
        }
    }
}
