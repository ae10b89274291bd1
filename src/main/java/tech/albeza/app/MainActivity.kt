/*
 * Turns incoming intents into navigation requests. These intents are shared files, deep links and
 * notification taps. Each request is written to DeepLinkParser.pendingLink for the UI to act on. A
 * "race_go_live" tap that asks to go now, with location already granted, starts live tracking at
 * once. To do this, it builds a ride end time and a plan from the intent extras and the run lists
 * already loaded. Other lifecycle callbacks record session start and end analytics, and on each
 * resume they refresh data, register for push and schedule the widget.
 */
package tech.albeza.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import app.analytics.Analytics
import app.ui.DeepLinkParser
import app.share.SharedRunFile
import app.ui.AppRoot
import app.ui.ClubRunsLoader
import app.ui.OrientationLocker
import app.ui.RefreshJob
import app.ui.RunsStore
import kotlinx.coroutines.CoroutineScope
import tech.albeza.app.live.LiveTracker
import org.json.JSONObject
import java.time.Instant
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /** Share-sheet files, deep links and notification taps. */
    private fun handleIntent(intent: Intent?) {
        // EXTRA_STREAM is tried first. Otherwise the intent data is used, but only when its scheme
        // is content or file.
        val fileUri: Uri? = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            ?: intent?.data?.takeIf { it.scheme == "content" || it.scheme == "file" }
        // A shared or opened file wins over everything else. The method returns here, so no
        // deep-link or notification handling runs for that intent.
        if (fileUri != null && (intent?.action == Intent.ACTION_SEND || intent?.action == Intent.ACTION_VIEW)) {
            SharedRunFile.uri = fileUri
            DeepLinkParser.pendingLink.value = "new-run"
            return
        }
        // A path that resolves is written first. A matching notification branch below may then
        // overwrite it, and a null result leaves pendingLink unchanged.
        intent?.data?.let { uri ->
            DeepLinkParser.resolvePath(uri)?.let { DeepLinkParser.pendingLink.value = it }
        }
        when (intent?.getStringExtra("type")) {
            "race_go_live" -> {
                // Without a runId, a go-live tap does nothing.
                val runId = intent!!.getStringExtra("runId")
                if (runId != null) {
                    // Notification id 0 means none was given. A nonzero id is cancelled with a
                    // null tag.
                    intent.getIntExtra("notification", 0).takeIf { it != 0 }?.let { id ->
                        getSystemService(NotificationManager::class.java).cancel(null, id)
                    }
                    if (!intent.getBooleanExtra("goNow", false)) {
                        DeepLinkParser.pendingLink.value = "golive/$runId"
                    } else {
                        // Either fine or coarse location is enough to go live directly.
                        val granted = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        if (!granted) {
                            // No location grant: let the confirm screen ask.
                            DeepLinkParser.pendingLink.value = "golive/$runId"
                        } else {
                            // Granted: arm live directly, with the run and plan taken from the lists already loaded.
                            val gunIso = intent.getStringExtra("gun")
                            // The gun time is ISO-8601. If it is missing or cannot be parsed, the
                            // start is now.
                            val startInstant = gunIso?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now()
                            // For example, "330.7" gives 330. A zero, negative or non-numeric pace
                            // gives null.
                            val pace = intent.getStringExtra("pace")?.let { it.toDoubleOrNull()?.toInt()?.takeIf { p -> p > 0 } }
                            // The user's own runs are searched first, then club runs.
                            val known = RunsStore.runs.value?.firstOrNull { it.id == runId }
                                ?: ClubRunsLoader.runsFlow.value?.firstOrNull { it.run.id == runId }?.run
                            // The name is taken from a non-empty "race" extra, else the known
                            // run's name, else "Race".
                            val name = intent.getStringExtra("race")?.takeIf { it.isNotEmpty() } ?: known?.name ?: "Race"
                            // The pace is in seconds per km and defaults to 360 when neither the
                            // intent nor the run gives one.
                            val paceS = pace ?: known?.pace ?: 360
                            // The end time is the gun plus the expected duration plus 3 hours. For
                            // example, 42.2 km at a pace of 300 gives 12,660,000 ms, so the end is
                            // about 6.5 hours after the gun. An unknown distance counts as 9
                            // hours, so the end is 12 hours after the gun.
                            val endMs = startInstant.toEpochMilli() +
                                (known?.km?.takeIf { it > 0.0 }?.let { (it * paceS * 1000).toLong() } ?: (9 * 3_600_000L)) +
                                3 * 3_600_000L
                            val sub = "$name · race".takeIf { it != name } ?: ""
                            val ride = LiveTracker.Ride(runId, "", name, sub, null, endMs, System.currentTimeMillis())
                            val plan = mapOf("start" to startInstant.toString(), "pace" to paceS)
                            val running = mapOf("runId" to runId, "plan" to plan, "share" to mapOf("approved" to true))
                            // The start runs in lifecycleScope, so it is cancelled if the activity
                            // is destroyed. The "mylive" link below is set without waiting for the
                            // start to finish.
                            lifecycleScope.launch { LiveTracker.start(this@MainActivity, ride, running) }
                            DeepLinkParser.pendingLink.value = "mylive"
                        }
                    }
                }
            }
            else -> when {
                // A "liveStart" extra is checked before the type. With confirmStop, the live
                // screen opens with stop=true.
                intent?.hasExtra("liveStart") == true ->
                    DeepLinkParser.pendingLink.value =
                        if (intent.getBooleanExtra("confirmStop", false)) "mylive?stop=true" else "mylive"
                intent?.getStringExtra("type") == "follow_request" ->
                    DeepLinkParser.pendingLink.value = "followers"
                intent?.getStringExtra("type") == "finish_taps" ->
                    intent.getStringExtra("runId")?.let { DeepLinkParser.pendingLink.value = "taps?run=$it" }
                // Any type that begins with "runner_" leads to the following screen for its pid.
                // Without a pid, nothing happens.
                intent?.getStringExtra("type")?.startsWith("runner_") == true ->
                    intent.getStringExtra("pid")?.let { DeepLinkParser.pendingLink.value = "following?pid=$it" }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent status bar whose icons follow the theme; the navigation bar keeps the default scrim.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        // On recreation, for example after rotation, the same intent was already handled, so it is
        // skipped here.
        if (savedInstanceState == null) handleIntent(intent)
        lifecycleScope.launch(block = OrientationLocker(this, null) as suspend CoroutineScope.() -> Unit)
        setContent { AppRoot() }
    }

    /** A new intent for the running activity: keep it and handle it. */
    override fun onNewIntent(intent: Intent) { super.onNewIntent(intent); setIntent(intent); handleIntent(intent) }

    override fun onResume() {
        super.onResume()
        // The refresh, push registration and widget scheduling all run again on every resume.
        lifecycleScope.launch { RefreshJob().run() }
        // The context is set before the register coroutine is launched.
        push.PushRegistrar.appContext = applicationContext
        push.PushRegistrar.scope.launch { push.PushRegistrar.register() }
        if (helpers.AppHelpers.isReady(this)) helpers.AppHelpers.scheduleNextRunWidget(this)
    }

    override fun onStart() { super.onStart(); Analytics.lastEventTime = System.currentTimeMillis(); Analytics.recordEvent("session.started", JSONObject()) }
    /**
     * The duration is measured from the time set in onStart and is 0 if that time was never set.
     * For example, a start at 1,000 and a stop at 61,000 give 60,000 ms. A flush then sends the
     * queued events.
     */
    override fun onStop() { super.onStop(); Analytics.recordEvent("session.ended", JSONObject().put("duration_ms", if (Analytics.lastEventTime > 0) System.currentTimeMillis() - Analytics.lastEventTime else 0L)); Analytics.scope.launch { Analytics.flush() } }
}
