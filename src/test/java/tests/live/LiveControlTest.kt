/*
 * Tests of the live control screen, opened by launching MainActivity with the liveStart extra
 * after LiveFixtures.goLive() has put a run live. Pause and Stop are delivered to a LiveService
 * that Robolectric builds from the intent it was started with, by handing over the saved intents
 * of its notification's action buttons. Results are checked on screen, in the backend's live/<sid>
 * document and in LiveTracker.state. Further tests cover restoring a ride after
 * LiveFixtures.newProcess(), the follow link with its reset and findable switch, and taps on the
 * back sent as raw HTTP POSTs.
 */
package tests.live

import android.app.PendingIntent
import android.content.ClipboardManager
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.ui.RunfastApi
import backend.Backend
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection
import java.net.URL

/** L2-L4 on the live control screen (mylive), opened from the live notification. */
@RunWith(RobolectricTestRunner::class)
class LiveControlTest {
    // Effects on the main thread, as in the app (the test dispatcher would resume them on the IO thread after a request).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * The account returned by runner(); its uid picks the user document and is the pid that taps
     * name.
     */
    private lateinit var me: Backend.Account

    @org.junit.After fun tearDown() = LiveFixtures.cleanUp()

    // A runner who uses km, as the Settings' "km · °C" sets.
    @Before fun setUp() { me = LiveFixtures.runner(); app.account.Units.publishUnits(app.account.Units.unitsFor("km")) }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { idle(); shows(text) }

    /**
     * The intent from LiveFixtures.open() with liveStart set to true.
     */
    private fun notificationTap() = LiveFixtures.open().putExtra("liveStart", true)

    /**
     * The Intent a PendingIntent wraps, so that a notification action can be delivered by hand.
     */
    private fun saved(pending: PendingIntent) = shadowOf(pending).savedIntent

    // L2: pause from the notification, resume on the screen, stop from the notification's Stop.
    @Test
    fun pauseResumeAndStop() {
        val sid = LiveFixtures.goLive()
        // Finds the service start with the RUN action among all started services; first() fails if
        // going live started none.
        val started = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "tech.windline.live.RUN" }
        // Builds and starts the service from that same intent so that it posts its foreground
        // notification; its start id is 1.
        val controller = Robolectric.buildService(LiveService::class.java, started).create().startCommand(0, 1)
        val service = controller.get()
        ActivityScenario.launch<MainActivity>(notificationTap()).use {
            waitFor("Live \u00B7 0.00 km")
            // While live, the first action is Pause.
            val pause = shadowOf(service).lastForegroundNotification.actions[0]
            assertEquals("Pause", pause.title)
            // Hands the Pause intent straight to onStartCommand, as a tap on the action would,
            // with start id 2.
            service.onStartCommand(saved(pause.actionIntent), 0, 2)
            waitFor("Paused \u00B7 0.00 km")
            // The screen can change before the server write lands, so the status is polled on its
            // own.
            compose.waitUntil(10_000) { idle(); Backend.read("live/$sid")!!["status"] == "paused" }
            // The notification follows: paused, with Resume.
            val shown = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
            assertEquals("Paused \u00B7 0.00 km", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
            assertEquals("Resume", shown.actions[0].title)
            compose.onNodeWithText("Resume").performClick()
            waitFor("Live \u00B7 0.00 km")
            compose.waitUntil(10_000) { idle(); Backend.read("live/$sid")!!["status"] == "live" }
        }
        // After resume the notification again has Stop as its second action.
        val stop = shadowOf(service).lastForegroundNotification.actions[1]
        assertEquals("Stop", stop.title)
        // Stop opens an activity, so its saved intent launches MainActivity on a confirmation
        // dialog instead of stopping at once.
        ActivityScenario.launch<MainActivity>(saved(stop.actionIntent)).use {
            waitFor("Stop live tracking?")
            compose.onNodeWithText("Keep going").assertExists()
            // Index 1 is the second node with the text Stop, the button that confirms.
            compose.onAllNodesWithText("Stop")[1].performClick()
            waitFor("Live tracking is off")
            assertEquals("stopped", Backend.read("live/$sid")!!["status"])
            assertEquals(LiveService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        }
    }

    // L2: after the process died, the control screen checks the ride with the server: a live one carries
    // on in the service, one the server ended is cleared.
    @Test
    fun restoredRideIsVerified() {
        val sid = LiveFixtures.goLive()
        LiveFixtures.newProcess()
        // count() drains the queue of started services, so the check below only sees a start made
        // after this launch.
        generateSequence { shadowOf(context).nextStartedService }.count()
        ActivityScenario.launch<MainActivity>(notificationTap()).use {
            waitFor("Live \u00B7 0.00 km")
            compose.onNodeWithText("Park run").assertExists()
            // The service is started again only after the launch; the wait gives the check with
            // the server time to finish.
            compose.waitUntil(10_000) { idle(); shadowOf(context).peekNextStartedService() != null }
            assertEquals("tech.windline.live.RUN", shadowOf(context).nextStartedService.action)
        }
        LiveFixtures.newProcess()
        // Writing null removes the live document, so the server no longer has the ride as live.
        Backend.write("live/$sid", null, merge = false)
        ActivityScenario.launch<MainActivity>(notificationTap()).use {
            waitFor("Live tracking is off")
            compose.onNodeWithText("This live session has ended.").assertExists()
            // The ended ride is cleared from the tracker's state.
            assertNull(LiveTracker.state.value.ride)
        }
    }

    // L3: the follow link: copy, reset (the old link stops working), and the findable switch.
    @Test
    fun shareLinkCopyResetAndFindable() {
        val sid = LiveFixtures.goLive()
        ActivityScenario.launch<MainActivity>(notificationTap()).use {
            waitFor("app.example/f/")
            // The user document's link field holds the current slug.
            val slug = Backend.read("users/${me.uid}")!!["link"] as String
            compose.onNodeWithText("app.example/f/$slug").assertExists()
            compose.onNodeWithText("Copy").performScrollTo().performClick()
            idle()
            val clip = context.getSystemService(ClipboardManager::class.java).primaryClip!!
            assertEquals("https://app.example/f/$slug", clip.getItemAt(0).text.toString())
            // Whoever has the link sees this runner in its live feed.
            assertEquals("Ann Runner", runBlocking { RunfastApi.fetchLiveFeed(slug) }.runners.single().name)

            compose.onNodeWithText("Reset").performScrollTo().performClick()
            waitFor("Reset your link?")
            compose.onAllNodesWithText("Reset")[1].performClick()
            // Reset gives a new slug; polls until the stored one differs from the old.
            compose.waitUntil(10_000) { idle(); Backend.read("users/${me.uid}")!!["link"] != slug }
            val fresh = Backend.read("users/${me.uid}")!!["link"] as String
            waitFor("app.example/f/$fresh")
            // The old slug's links entry is gone, so the old URL leads nowhere.
            assertNull(Backend.read("links/$slug"))

            // onNode fails unless exactly one node matches, so the findable switch must be the
            // only toggleable node.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            compose.waitUntil(10_000) { idle(); Backend.read("live/$sid")!!["findable"] == true }
        }
    }

    /**
     * Sends a tap on the back for this runner (pid is me.uid) as a raw POST; the device header
     * tells tappers apart, and the Bearer header, added only when a uid is given, marks a
     * signed-in tapper.
     */
    private fun tap(uid: String?, device: String) {
        val conn = URL("https://pacehub.example/api/live/tap").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        conn.setRequestProperty("X-RunFast-Device", device)
        uid?.let { conn.setRequestProperty("Authorization", "Bearer id-$it") }
        conn.outputStream.use { it.write(JSONObject().put("pid", me.uid).toString().toByteArray()) }
        // Reading responseCode sends the request; any answer other than 200 fails the test.
        assertEquals(200, conn.responseCode)
    }

    // L4: taps on the back come back with the next batch: the line, the buzz, the count, the taps screen.
    @Test
    fun tapsOnTheBack() {
        LiveFixtures.goLive()
        val bo = Backend.newAccount("bo@example.com", "secret2", "Bo Tapper", true, "password")
        ActivityScenario.launch<MainActivity>(notificationTap()).use {
            waitFor("Live \u00B7 0.00 km")
            tap(bo.uid, "dev-bo")
            // A tap with no uid, counted as "and 1 other".
            tap(null, "dev-anon")
            // Taps come back with the next batch, so one tracker fix is sent to bring them in.
            runBlocking { LiveTracker.add(context, listOf(LiveFixtures.trackerFix(0.0))) }
            waitFor("Bo Tapper and 1 other gave you a tap on the back")
            val vibrator = context.getSystemService(VibratorManager::class.java).defaultVibrator
            // The buzz pattern: 0 ms wait, 45 ms on, 110 ms off, 45 ms on.
            assertArrayEquals(longArrayOf(0, 45, 110, 45), shadowOf(vibrator as Vibrator).pattern)
            compose.onNodeWithText("2 taps on the back").performScrollTo().performClick()
            waitFor("Your taps on the back")
            // The tap sent without a uid is listed without a name.
            waitFor("1 from someone who didn\u2019t give a name")
            compose.onNodeWithText("2 taps on the back").assertExists()
            compose.onNodeWithText("Bo Tapper").assertExists()
        }
    }
}
