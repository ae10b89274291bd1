package tests.live

import android.Manifest
import android.content.Context
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import tech.albeza.app.live.LiveService
import tech.albeza.app.live.LiveTracker
import tests.live.LiveFixtures.context
import tests.live.LiveFixtures.idle
import kotlinx.coroutines.tasks.await

/** L1: going live from the go-live screen, the foreground service and its fixes, up to the finish. */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {
    // Effects on the main thread, as in the app (the test dispatcher would resume them on the IO thread after a request).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    @org.junit.After fun tearDown() = LiveFixtures.cleanUp()

    @Before fun setUp() { LiveFixtures.runner() }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { idle(); shows(text) }

    // A US phone, so miles: the live screen and its notification write the distance in mi.
    @Test
    fun goLiveAskAboutBatteryThenTrackToTheFinish() {
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().putBoolean("battery.asked", false).commit()
        // The race-day notification's tap opens golive/r1.
        ActivityScenario.launch<MainActivity>(LiveFixtures.open().putExtra("type", "race_go_live").putExtra("runId", "r1")).use {
            waitFor("Go live")
            compose.onNodeWithText("Park run").assertExists()
            compose.onNodeWithText("Go live").performClick()
            waitFor("Keep RunFast running with the screen off")
            compose.onNodeWithText("Not now").performClick()
            waitFor("Live \u00B7 0.00 mi")
            assertEquals(LiveTracker.Phase.Live, LiveTracker.state.value.phase)
            assertEquals(true, context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getBoolean("battery.asked", false))
            val sid = LiveTracker.state.value.ride!!.dayId
            assertEquals("live", Backend.read("live/$sid")!!["status"])

            // The foreground service with its notification; the fixes it hears go to liveTrack.
            val started = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "tech.windline.live.RUN" }
            val service = Robolectric.buildService(LiveService::class.java, started).create().startCommand(0, 1).get()
            val notification = shadowOf(service).lastForegroundNotification
            assertNotNull(notification)
            assertEquals(listOf("Pause", "Stop"), notification.actions.map { it.title.toString() })
            assertEquals("Live \u00B7 0.00 mi", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
            val lm = shadowOf(context.getSystemService(LocationManager::class.java))
            lm.simulateLocation(LiveFixtures.fix(0.0))
            idle()
            // Fixes are asked for every 5 s.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
            lm.simulateLocation(LiveFixtures.fix(0.004))
            // Within 30 s of a confirmed batch the fix waits for the service's next tick.
            idle()
            assertEquals(1, LiveTracker.state.value.queued)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
            compose.waitUntil(10_000) { idle(); LiveTracker.state.value.queued == 0 && LiveFixtures.fixesOnServer(sid).size == 2 }
            waitFor("Live \u00B7 0.28 of 0.7 mi")

            // At the end of the route the server says finished, and tracking stops by itself.
            lm.simulateLocation(LiveFixtures.fix(0.01))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
            compose.waitUntil(10_000) { idle(); LiveTracker.state.value.phase == LiveTracker.Phase.Off }
            waitFor("Live tracking is off")
            compose.onNodeWithText("You\u2019re at the finish. Live tracking has stopped.").assertExists()
            assertEquals("finished", Backend.read("live/$sid")!!["status"])
        }
    }

    // The gate before going live: a signed-out runner is sent to sign in; without location and
    // notifications, Android is asked for them, and with the grant the run goes live.
    @Test
    fun goLiveGate() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
        val tap = LiveFixtures.open().putExtra("type", "race_go_live").putExtra("runId", "r1")
        ActivityScenario.launch<MainActivity>(tap).use {
            waitFor("Go live")
            compose.onNodeWithText("Go live").performClick()
            waitFor("New? Create an account")
        }
        kotlinx.coroutines.runBlocking { com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        ActivityScenario.launch<MainActivity>(tap).use { scenario ->
            waitFor("Go live")
            compose.onNodeWithText("Go live").performClick()
            idle()
            scenario.onActivity { activity ->
                val asked = shadowOf(activity).lastRequestedPermission
                assertEquals(
                    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS),
                    asked.requestedPermissions.toList(),
                )
                shadowOf(context).grantPermissions(*asked.requestedPermissions)
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            }
            waitFor("Live \u00B7 0.00 mi")
            assertEquals(LiveTracker.Phase.Live, LiveTracker.state.value.phase)
        }
    }

    // Location refused: the go-live screen says why, and nothing goes live.
    @Test
    fun goLiveLocationRefused() {
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val written = mutableListOf<String>()
        val stop = Backend.listen { written += it }
        Backend.write("runs/r1", mapOf("km" to 1.609344), merge = true)
        ActivityScenario.launch<MainActivity>(LiveFixtures.open().putExtra("type", "race_go_live").putExtra("runId", "r1")).use { scenario ->
            waitFor("Go live")
            compose.onNodeWithText("\u00B7 1.0 mi", substring = true).assertExists()
            compose.onNodeWithText("Go live").performClick()
            idle()
            scenario.onActivity { activity ->
                val asked = shadowOf(activity).lastRequestedPermission
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
            }
            waitFor("needs your location while you're live")
            compose.onNodeWithText("Go live").assertExists()
        }
        stop()
        assertEquals(LiveTracker.Phase.Off, LiveTracker.state.value.phase)
        assertEquals(emptyList<String>(), written.filter { it.startsWith("live/") })
        assertEquals(null, shadowOf(context).nextStartedService)
    }
}
