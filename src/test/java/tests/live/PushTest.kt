/*
 * Feeds PushService hand-built RemoteMessages and checks what it posts to the NotificationManager.
 * It then launches MainActivity with a posted notification's intents to see which screen opens.
 * Each test starts from LiveFixtures.runner, so Ann is signed in, run r1 exists and both location
 * and notification permissions are granted; cleanUp resets the tracker and the pending link
 * afterwards. waitFor idles the main looper on each poll, so posted work runs before the compose
 * tree is searched. Some tests deny a permission partway through, and launches later in that test
 * see the change.
 */
package tests.live

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import tech.albeza.app.live.LiveTracker
import tech.albeza.app.push.PushService
import tests.live.LiveFixtures.context
import tests.live.LiveFixtures.idle

/** Pushes (PushService) as notifications that open the right screen: L5 race day and B1 follow requests, finish taps, followed runners. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    // Effects on the main thread, as in the app (the test dispatcher would resume them on the IO thread after a request).
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * Ann's account from runner, used to build the follow and user document paths.
     */
    private lateinit var me: Backend.Account
    private val manager get() = context.getSystemService(NotificationManager::class.java)
    private val notifications get() = shadowOf(manager)

    @org.junit.After fun tearDown() = LiveFixtures.cleanUp()

    @Before fun setUp() {
        me = LiveFixtures.runner()
        // Clears anything posted before this test, so the counts start at zero.
        manager.cancelAll()
    }

    /**
     * Polls for up to 10 seconds. Each poll runs pending main-looper work, and substring matching
     * lets a label that holds more text still count.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        idle(); compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Builds the Bundle that a RemoteMessage is made from: the message id, each data pair as a
     * string extra and, when a title is given, the gcm.n keys that give the message a notification
     * part with that title and body.
     */
    private fun push(data: Map<String, String>, title: String? = null, body: String? = null, id: String = "m1") {
        val bundle = Bundle().apply {
            putString("google.message_id", id)
            data.forEach { (k, v) -> putString(k, v) }
            if (title != null) { putString("gcm.n.e", "1"); putString("gcm.n.title", title); putString("gcm.n.body", body) }
        }
        Robolectric.buildService(PushService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * The PendingIntent's saved Intent, which is what a tap on the notification would start.
     */
    private fun opened(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    // L5: the race_go_live push gives a race-day notification; its tap opens golive/{id}, its Go live arms live at once.
    @Test
    fun raceDayPush() {
        // The pace is a string, as all push data values are here. It is later checked as the
        // number 330 on the session.
        val race = mapOf("type" to "race_go_live", "runId" to "r1", "title" to "Race day", "body" to "Park run starts soon", "gun" to "2026-12-16T06:00:00Z", "pace" to "330")
        // No runId: nothing shows.
        push(race - "runId")
        assertEquals(0, notifications.allNotifications.size)
        push(race)
        val posted = notifications.allNotifications.single()
        // Race pushes use the race-day channel, while the following-type pushes in the other tests
        // use the following channel.
        assertEquals("race-day", posted.channelId)
        assertEquals("Race day", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Park run starts soon", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Go live", posted.actions.single().title)
        // A repeat for the same run replaces it.
        push(race)
        assertEquals(1, notifications.allNotifications.size)

        // Opening the notification shows the go-live screen for Park run and clears the posted
        // notification.
        ActivityScenario.launch<MainActivity>(opened(posted)).use {
            waitFor("Go live")
            waitFor("Park run")
            assertEquals(0, notifications.allNotifications.size)
        }
        // The Go live action's own intent. It is launched twice below, under different permission
        // states.
        val goLive = shadowOf(posted.actions.single().actionIntent).savedIntent
        // Without location, Go live opens the go-live screen to ask; with it, live starts at once.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityScenario.launch<MainActivity>(goLive).use {
            waitFor("Go live")
            assertEquals(LiveTracker.Phase.Off, LiveTracker.state.value.phase)
        }
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With location granted, the same intent starts live tracking at once. The banner shows
        // zero distance because no fix has been recorded yet.
        ActivityScenario.launch<MainActivity>(goLive).use {
            waitFor("Live \u00B7 0.00 mi")
            val sid = LiveTracker.state.value.ride!!.dayId
            // The session carries the push's plan: the start as sent and the pace read as an
            // integer.
            val session = Backend.read("live/$sid")!!
            assertEquals("r1", session["runId"])
            assertEquals("2026-12-16T06:00:00Z", session["planStart"])
            assertEquals(330, session["planPace"])
        }
    }

    // Without the notification permission a race push shows nothing.
    @Test
    fun raceDayPushNeedsTheNotificationPermission() {
        // Only notifications are denied; location stays granted from runner.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push(mapOf("type" to "race_go_live", "runId" to "r1", "title" to "Race day"))
        // A following push with a notification part is held back too, so neither channel posts.
        push(mapOf("type" to "follow_request"), "New follower", "Bo wants to follow you")
        assertEquals(0, notifications.allNotifications.size)
    }

    // B1: follow requests, finish taps and followed runners' messages open their screens; a new token is registered.
    @Test
    fun followingPushesOpenTheirScreens() {
        // Bo is a second verified account whose follow records feed the screens opened below.
        val bo = Backend.newAccount("bo@example.com", "secret2", "Bo Tapper", true, "password")
        // A pending record keyed Ann then Bo, which gives the follow-request screen Bo's name to
        // show.
        Backend.write("follow/${me.uid}/${bo.uid}", mapOf("via" to "request", "state" to "pending"), merge = false)
        // Each push has its own message id and a notification part. The type and any extra keys
        // decide the screen a tap opens.
        push(mapOf("type" to "follow_request"), "New follower", "Bo Tapper wants to follow you", id = "m1")
        push(mapOf("type" to "finish_taps", "runId" to "r1"), "You finished", "2 taps on the back", id = "m2")
        push(mapOf("type" to "runner_started", "pid" to bo.uid), "Bo is live", "Bo Tapper started running", id = "m3")
        val posted = notifications.allNotifications
        assertEquals(3, posted.size)
        // All three types share the following channel.
        assertTrue(posted.all { it.channelId == "following" })
        // Finds the one notification with that title; single fails if there are none or several.
        fun titled(title: String) = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == title }

        ActivityScenario.launch<MainActivity>(opened(titled("New follower"))).use {
            waitFor("Your follow link")
            waitFor("Bo Tapper")
        }
        ActivityScenario.launch<MainActivity>(opened(titled("You finished"))).use {
            waitFor("Your taps on the back")
            waitFor("No taps on the back yet.")
        }
        // An approved record keyed Bo then Ann, the same shape ShareAndTapTest writes for a
        // follower. It is written before this launch, so Bo's runner screen has an approved follow
        // behind it.
        Backend.write("follow/${bo.uid}/${me.uid}", mapOf("via" to "link", "state" to "approved"), merge = false)
        ActivityScenario.launch<MainActivity>(opened(titled("Bo is live"))).use {
            waitFor("Bo Tapper")
        }

        // onNewToken stores the token on the user's document. The write lands asynchronously, so
        // the wait polls the backend while idling the looper.
        Robolectric.buildService(PushService::class.java).create().get().onNewToken("token-1")
        compose.waitUntil(10_000) { idle(); Backend.read("users/${me.uid}")?.get("push") == "token-1" }
    }
}
