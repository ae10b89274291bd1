/*
 * Drives the whole app through AppDriver, which signs up a fresh user and launches MainActivity;
 * the tests write backend documents directly to set the scene. l3 makes the user a club member
 * going weekly to a club run. It then works the run menu's live tracking switch, Copy button and
 * findable switch, and checks each effect on the entry document or the clipboard. f4 has another
 * runner start a session through the callables and send one fix. It then opens the app the way a
 * runner_started push would and taps her on the back once.
 */
package tests.live

import android.content.ClipboardManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import backend.Backend
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tests.follow.AppDriver
import java.time.Instant

/** L3 (live tracking for a run: the switch, the link, findable) and F4 (a tap on the back from the runner sheet). */
@RunWith(RobolectricTestRunner::class)
class ShareAndTapTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    private lateinit var app: AppDriver

    @Before
    fun setUp() { app = AppDriver(compose) }

    @Test
    fun l3_liveTrackingForAClubRunGivesTheLinkToCopyAndFindable() {
        // signUp returns the new user's uid, which every path below uses.
        val me = app.signUp("me@example.com", "Me Too")
        app.onboarded()
        // A weekly club run I'm in for.
        Backend.write("clubs/striders", mapOf("name" to "Harbour Striders"), merge = false)
        Backend.write("clubs/striders/members/$me", mapOf("status" to "member"), merge = false)
        // The schedule lists all seven days at 18:00, so an upcoming instance exists whatever day
        // the test runs.
        Backend.write("runs/c1", mapOf("owner" to "coach", "name" to "Striders tempo", "club" to "striders",
            "p" to listOf(-33.9, 18.4, null, -33.9, 18.42, null), "km" to 1.85, "tz" to "Africa/Johannesburg",
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "18:00")), merge = false)
        // The going document's id joins club, run and uid, and it is marked weekly with a null
        // date.
        Backend.write("going/striders_c1_$me", mapOf("uid" to me, "club" to "striders", "run" to "c1", "date" to null, "weekly" to true), merge = false)
        app.start().use {
            app.waitFor("Striders tempo", substring = true)
            app.tap("\u22ef")
            app.tap("Your goal and live tracking")
            app.waitFor("Live tracking")
            // The first toggleable node is the live tracking switch. Its effect is awaited on the
            // entry document keyed by uid then run.
            compose.onAllNodes(isToggleable())[0].performClick()
            app.waitUntil { Backend.read("entries/${me}_c1")?.get("live") == true }
            // The slug is read from the user document after going live, and the copied text must
            // be the follow address built from it.
            val slug = Backend.read("users/$me")!!["link"] as String
            app.tap("Copy")
            val clip = app.context.getSystemService(ClipboardManager::class.java).primaryClip!!
            assertEquals("https://app.example/f/$slug", clip.getItemAt(0).text.toString())
            // The second toggleable node is the findable switch. It is scrolled into view before
            // the click.
            compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
            app.waitUntil { Backend.read("entries/${me}_c1")?.get("findable") == true }
        }
    }

    @Test
    fun f4_tapOnTheBackFromTheRunnerSheetThenAMinuteToWait() {
        val ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        // liveStart returns a map holding the session id, which all later reads use.
        val sid = (Backend.call("liveStart", ann.uid, mapOf("runId" to "annrun",
            "plan" to mapOf("start" to Instant.now().toString(), "pace" to 330), "share" to mapOf("approved" to true))) as Map<*, *>)["sid"]
        // Sends one fix from a second ago, so Ann has a recent position when her screen opens.
        Backend.call("liveTrack", ann.uid, mapOf("sid" to sid, "action" to "fix", "fixes" to listOf(
            mapOf("lat" to -33.90, "lon" to 18.40, "acc" to 5.0, "t" to System.currentTimeMillis() - 1000))))
        val me = app.signUp("me@example.com", "Me Too")
        app.onboarded()
        // An approved follow of Ann by the signed-in user, the same record shape PushTest writes.
        Backend.write("follow/${ann.uid}/$me", mapOf("via" to "link", "state" to "approved"), false)
        // The extras match what a runner_started push carries, so the app opens on Ann as a
        // followed runner.
        app.start(app.intent().putExtra("type", "runner_started").putExtra("pid", ann.uid)).use {
            app.tap("Tap Ann on the back")
            // The tap is stored on the session as a list entry that names the tapper's uid.
            app.waitUntil { (Backend.read("live/$sid")?.get("taps") as? List<*>).orEmpty().size == 1 }
            assertEquals(me, ((Backend.read("live/$sid")!!["taps"] as List<*>)[0] as Map<*, *>)["pid"])
            // After one tap the button reads Tapped and is disabled.
            app.waitFor("Tapped \u2713").assertIsNotEnabled()
        }
    }
}
