/*
 * Pins down rules the follow and club screens rest on, partly by calling app.ui code directly and
 * partly through the UI. DeepLinkParser turns links and typed text into route strings or null.
 * RefreshQuotaJob adds a tap to a live session and reports the outcome through the Compose state
 * holders it is handed. HeatRiskCalculator gives a runner's heat risk. The club page is checked
 * for weekly against one-off runs and the going counts. The last test checks that the club request
 * form and the follow-link form refuse bad input and write nothing.
 */
package tests.follow

import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.ui.DeepLinkParser
import app.ui.HeatRiskCalculator
import app.ui.RefreshQuotaJob
import app.ui.TapInfo
import app.ui.feedOf
import backend.Backend
import backend.Clubs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate

/** The rules the following and club jobs rest on: links, the tap cooldown, going and weekly, manager rights, forms. */
@RunWith(RobolectricTestRunner::class)
class FollowRulesTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    private lateinit var app: AppDriver
    /**
     * The second account: the live runner and the club manager in these tests.
     */
    private lateinit var ann: Backend.Account

    @Before
    fun setUp() {
        app = AppDriver(compose)
        ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
    }

    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    @Test
    fun linksResolveToTheirRoutes() {
        // Applies resolvePath to a parsed Uri. Results are route strings such as follow/code,
        // racelive/id, club/slug and r/id, or null.
        fun path(s: String) = DeepLinkParser.resolvePath(Uri.parse(s))
        assertEquals("follow/abc123", path("applink://f/abc123"))
        assertEquals("follow/abc123", path("https://www.app.example/f/abc123"))
        assertEquals("racelive/comrades-demo", path("https://app.example/live/race/comrades-demo"))
        // Club slugs are lowercased after matching; a slug with other characters, or too short, is no link.
        assertEquals("club/hill-harriers", path("https://app.example/c/Hill-Harriers"))
        // A one-letter slug fails on length; the underscore slug below fails on its character.
        assertNull(path("https://app.example/c/h"))
        assertNull(path("https://app.example/c/hill_harriers"))
        // Run links take 6 to 40 letters and digits.
        assertEquals("r/abc123", path("https://app.example/r/abc123"))
        // Five characters is one below the minimum of six.
        assertNull(path("https://app.example/r/abc12"))
        // A host other than the app's own gives null.
        assertNull(path("https://elsewhere.example/f/abc123"))
        // Typed text: a bare code is a follow code; text with a slash is read as a web address.
        assertEquals("follow/abc123", DeepLinkParser.parseLink("  abc123 "))
        assertEquals("club/harriers", DeepLinkParser.parseLink("app.example/c/harriers"))
        assertNull(DeepLinkParser.parseLink("   "))
        // An address on the app's host whose path is no known route also gives null.
        assertNull(DeepLinkParser.parseLink("https://app.example/about"))
    }

    @Test
    fun aSecondTapWithinAMinuteIsACooldownAndTapsOffIsAnError() = runBlocking {
        // A live session with the second account as runner; its sid locates the taps list read
        // below.
        val sid = (Backend.call("liveStart", ann.uid, mapOf("runId" to "annrun",
            "plan" to mapOf("start" to Instant.now().toString(), "pace" to 330), "share" to mapOf("approved" to true))) as Map<*, *>)["sid"]
        // feedOf parses a feed JSON object; the single runner built here is the one the job taps.
        val runner = feedOf(JSONObject().put("runners", org.json.JSONArray().put(JSONObject().put("pid", ann.uid).put("name", "Ann Runner")
            .put("status", "live").put("km", 1.0).put("total", 10.0)))).runners.single()
        // A haptic that does nothing, so the job can run outside any composition.
        val haptic = object : HapticFeedback { override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {} }
        // The state the job writes into; handing it in lets the test read every outcome after each
        // call.
        val last = mutableStateOf(0L); val count = mutableStateOf<Int?>(null); val sent = mutableIntStateOf(0)
        val expires = mutableStateOf(0L); val error = mutableStateOf<String?>(null); val loading = mutableStateOf(true)
        // The same runner, follow code, TapInfo(0) and state holders are reused for all three
        // calls, so each call sees the previous one's state.
        val job = RefreshQuotaJob(app.context, runner, "abc123", TapInfo(0), haptic, last, count, sent, expires, error, loading)
        job()
        // A first tap that goes through sets count to 1 and expires to 60 000 ms after last: last
        // 1000 would give expires 61000.
        assertEquals(1, count.value)
        assertEquals(last.value + 60_000, expires.value)
        // Counts the taps stored on the session, which tells a tap the server accepted from one it
        // refused.
        val taps = { (Backend.read("live/$sid")!!["taps"] as List<*>).size }
        assertEquals(1, taps())
        // Again within the minute: the server refuses, the app shows the cooldown, not an error.
        job()
        assertEquals(1, taps())
        assertNull(error.value)
        // sent stays at 1: the refused repeat is not counted as sent.
        assertEquals(1, sent.intValue)
        // Ann turns taps off: that is an error to show.
        Backend.write("live/$sid", mapOf("tapsOn" to false), true)
        job()
        assertEquals("They\u2019ve turned taps on the back off.", error.value)
        // After the error, loading is false again, so the flag does not stay set.
        assertFalse(loading.value)
    }

    @Test
    fun heatRiskAtTheRunnersPlaceOnTheCourse() {
        app.onboarded()
        app.start(app.intent("https://app.example/live/race/comrades-demo")).use {
            app.waitFor("12 running", substring = true)
            type(0, "Thandi")
            // The waitUntil below allows 30 seconds. It passes once the text right after Heat here
            // is something other than an em dash; the index bound guards against the label being
            // the last text.
            app.tap("Thandi Mokoena", substring = true)
            // The route forecast (the engine script) at her place and pace gives the heat there.
            app.waitUntil(30_000) { app.screen().let { it.indexOf("Heat here") in 0 until it.size - 1 && it[it.indexOf("Heat here") + 1] != "\u2014" } }
        }
        // A runner who hasn't started has no heat risk.
        val waiting = feedOf(JSONObject().put("runners", org.json.JSONArray().put(JSONObject().put("pid", "p1").put("name", "Wai Ting")
            .put("status", "waiting").put("km", 0.0).put("line", org.json.JSONArray("[[-29.6,30.37],[-29.7,30.5]]")).put("seen", 1L)))).runners.single()
        // computeHeatRisk suspends, hence runBlocking here.
        assertNull(runBlocking { HeatRiskCalculator.computeHeatRisk(app.context, waiting, null) })
    }

    @Test
    fun weeklyAndOneOffRunsAndWhoIsGoing() {
        val me = app.signUp("me@example.com", "Me Too")
        app.onboarded()
        Clubs.addClub("harriers", mapOf("name" to "Hill Harriers", "line" to "Tuesday hills", "joinMode" to "open"), ann.uid)
        // Joins the open club as the test user straight through the backend.
        Backend.call("clubJoin", me, mapOf("club" to "harriers"))
        val route = listOf(-33.90, 18.40, 10.0, -33.91, 18.41, 12.0, -33.92, 18.40, 15.0)
        // The one-off date is three days ahead, in ISO form, so it is still upcoming when the page
        // loads.
        val once = LocalDate.now().plusDays(3).toString()
        Backend.write("runs/weekly", mapOf("name" to "Hill repeats", "club" to "harriers", "owner" to ann.uid, "km" to 10.0, "p" to route,
            "schedule" to mapOf("days" to listOf(0, 1, 2, 3, 4, 5, 6), "time" to "18:00"), "pace" to 330), false)
        Backend.write("runs/once", mapOf("name" to "Harbour 10k", "club" to "harriers", "owner" to ann.uid, "km" to 10.0, "p" to route,
            "schedule" to mapOf("once" to once, "time" to "07:00"), "pace" to 330), false)
        app.start(app.intent("https://app.example/c/harriers")).use {
            app.waitFor("Harbour 10k")
            // Only the weekly run can be joined every week.
            assertEquals(1, compose.onAllNodes(hasText("Every week")).fetchSemanticsNodes().size)
            // Tapping sets weekly to true on the going document for this run and user.
            app.tap("Every week")
            app.waitUntil { Backend.read("going/harriers_weekly_$me")?.get("weekly") == true }
            // The label gains a check mark once weekly attendance is stored.
            app.waitFor("Every week \u2713")
            // The one-off run: I'm in for its one date.
            app.tap("I\u2019m in")
            // The one-off run's going document carries that run's single date.
            app.waitUntil { Backend.read("going/harriers_once_$me") != null }
            assertEquals(once, Backend.read("going/harriers_once_$me")!!["date"])
            // Two nodes read 1 going, one for each run, because the user is going to both.
            app.waitUntil { compose.onAllNodes(hasText("1 going", substring = true)).fetchSemanticsNodes().size == 2 }
        }
    }

    @Test
    fun formsRefuseWhatIsMissing() {
        app.signUp("me@example.com", "Me Too")
        app.onboarded()
        // A pending link set before start makes the app open the club request form directly.
        DeepLinkParser.pendingLink.value = "club-request"
        app.start().use {
            app.waitFor("Club name")
            // Only the name is filled in; the town stays empty, so Send must refuse.
            type(0, "River Runners")
            app.tap("Send")
            app.waitFor("Give the club\u2019s name and town.")
            // A refused form writes no request.
            assertTrue(Backend.documents.keys.none { it.startsWith("clubRequests/") })
        }
        // The follow-link form refuses an address that isn't a follow link.
        app.context.getSharedPreferences("runfast", 0).edit().putBoolean("onboarded", false).commit()
        app.start().use {
            app.tap("Follow a runner")
            // An app address with no route, which parseLink turns into null, as
            // linksResolveToTheirRoutes shows.
            type(0, "https://app.example/about")
            app.tap("Open")
            app.waitFor("That isn\u2019t a follow link.")
        }
    }
}
