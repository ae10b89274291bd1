/*
 * Checks the follow jobs end to end: following from a link, from the race page and from the Live
 * tab, stopping, accepting a request from a notification, and alerts and reports on a runner.
 * Follow relations live under follow/runner uid/follower uid with via and state fields, so tests
 * either seed them directly or wait for them to appear or vanish. f2 and f6 combine two helpers.
 * annIsLive makes the second account live with recent fixes, and openRunner starts the activity
 * with the extras a runner notification carries.
 */
package tests.follow

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Dispatchers
import java.time.Instant

/** Following other runners (F1-F6), from a link, a notification or the Live tab into MainActivity. */
@RunWith(RobolectricTestRunner::class)
class FollowJobsTest {
    // The app's coroutines resume on the main thread, as on a phone (the test default runs them unconfined).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    private lateinit var app: AppDriver
    /**
     * The second account. setUp maps the link code abc123 to its uid, and that is the code the
     * follow links carry.
     */
    private lateinit var ann: Backend.Account

    @Before
    fun setUp() {
        app = AppDriver(compose)
        ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        Backend.write("links/abc123", mapOf("uid" to ann.uid), false)
    }

    /** Ann goes live on a run and sends two fixes, the last a second ago. */
    private fun annIsLive() {
        val sid = (Backend.call("liveStart", ann.uid, mapOf("runId" to "annrun",
            "plan" to mapOf("start" to Instant.now().toString(), "pace" to 330), "share" to mapOf("approved" to true))) as Map<*, *>)["sid"]
        // Subtracting 600_000 ms puts the first fix ten minutes back.
        val t = System.currentTimeMillis()
        Backend.call("liveTrack", ann.uid, mapOf("sid" to sid, "action" to "fix", "fixes" to listOf(
            mapOf("lat" to -33.90, "lon" to 18.40, "acc" to 5.0, "t" to t - 600_000),
            mapOf("lat" to -33.91, "lon" to 18.41, "acc" to 5.0, "t" to t - 1000))))
    }

    /**
     * Returns the first follow document for the runner from any follower, or null. It is used
     * where the test never learns the follower's uid, as in f1 and f3.
     */
    private fun followOf(runner: String): Map<String, Any?>? =
        Backend.documents.entries.firstOrNull { it.key.startsWith("follow/$runner/") }?.value

    /** A runner notification (runner_*) opens the Following map on them. */
    private fun openRunner(pid: String) =
        app.start(app.intent().putExtra("type", "runner_started").putExtra("pid", pid))

    @Test
    fun f1_followLinkFollowsTheRunner() {
        // No sign-up here; onboarding is marked done so the link opens straight on the follow
        // screen.
        app.onboarded()
        app.start(app.intent("https://app.example/f/abc123")).use {
            app.tap("Follow Ann")
            app.waitUntil { followOf(ann.uid) != null }
            // A follow from a link is approved at once, with no pending state.
            assertEquals("approved", followOf(ann.uid)!!["state"])
            // The toast text must match exactly, curly apostrophe included.
            app.waitUntil { ShadowToast.getTextOfLatestToast() == "Following Ann Runner. They\u2019re in your Live tab." }
            app.waitFor("Stop following Ann Runner")
        }
    }

    @Test
    fun f2_followingScreenShowsTheRunnerAndStopsFollowing() {
        val me = app.signUp("me@example.com", "Me Too")
        app.onboarded()
        // Seeded as an approved link follow, so the runner's map opens already followed.
        Backend.write("follow/${ann.uid}/$me", mapOf("via" to "link", "state" to "approved"), false)
        annIsLive()
        openRunner(ann.uid).use {
            app.waitFor("Pace now")
            app.tap("Stop following Ann Runner")
            // The first tap asks; this second tap, on the button labelled Stop following,
            // confirms.
            app.tap("Stop following")
            // Stopping deletes the follow document rather than changing its state.
            app.waitUntil { Backend.read("follow/${ann.uid}/$me") == null }
        }
    }

    @Test
    fun f3_raceLinkShowsTheRaceAndFindsARunner() {
        app.onboarded()
        // Nothing in this test writes the race, yet its page and runner count must appear.
        app.start(app.intent("https://app.example/live/race/comrades-demo")).use {
            app.waitFor("Comrades (demo)")
            app.waitFor("12 running", substring = true)
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Thandi")
            app.waitFor("Thandi Mokoena", substring = true)
            app.tap("Follow")
            // The follow is keyed by the race runner's id and tagged via race.
            app.waitUntil { followOf("demo-1")?.get("via") == "race" }
        }
    }

    @Test
    fun f1_f3_liveTabFollowingNoOneOffersTheLinkAndTheDemoRace() {
        app.onboarded()
        app.start().use { scenario ->
            app.tap("Live")
            app.tap("Follow with a link")
            app.waitFor("Paste the link they sent you.")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Lets the UI settle after back, so the Live tab's empty state is on screen before the
            // next tap.
            app.idle()
            app.tap("See how it looks")
            app.waitFor("Comrades (demo)")
            app.waitFor("12 running", substring = true)
        }
    }

    @Test
    fun f5_followRequestNotificationOpensFollowersToAccept() {
        val me = app.signUp("me@example.com", "Me Too")
        val bob = Backend.newAccount("bob@example.com", "password1", "Bob Stone", true, "password")
        app.onboarded()
        // The second account asks to follow the test user: runner uid first, follower second,
        // still pending.
        Backend.write("follow/$me/${bob.uid}", mapOf("via" to "request", "state" to "pending"), false)
        // Only the type extra is set; follow_request opens the followers list with the pending
        // request.
        app.start(app.intent().putExtra("type", "follow_request")).use {
            app.waitFor("Bob Stone")
            app.tap("Accept")
            app.waitUntil { Backend.read("follow/$me/${bob.uid}")?.get("state") == "approved" }
            // Once accepted, the follower is shown under Following you.
            app.waitFor("Following you")
        }
    }

    @Test
    fun f6_alertsForARunnerAndReportingThem() {
        val me = app.signUp("me@example.com", "Me Too")
        app.onboarded()
        Backend.write("follow/${ann.uid}/$me", mapOf("via" to "link", "state" to "approved"), false)
        annIsLive()
        openRunner(ann.uid).use {
            // Offered off at first; one tap subscribes.
            app.tap("Alerts off")
            // Subscribing adds the runner's uid to the pids list of the user's alerts document; a
            // missing document or list counts as empty.
            app.waitUntil { (Backend.read("alerts/$me")?.get("pids") as? List<*>).orEmpty().contains(ann.uid) }
            app.tap("Report Ann Runner")
            app.tap("Spam or a fake account")
            app.tap("Send report")
            // The report is expected at id 1, which holds only while no earlier report exists in
            // the Backend.
            app.waitUntil { Backend.read("reports/1") != null }
            val report = Backend.read("reports/1")!!
            // The chosen reason is stored as the code spam, and from holds the reporting user.
            assertEquals(listOf("runner", ann.uid, "spam", me), listOf(report["kind"], report["id"], report["reason"], report["from"]))
        }
    }
}
