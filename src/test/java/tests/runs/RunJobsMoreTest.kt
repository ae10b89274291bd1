/*
 * Drives MainActivity under Robolectric for the Runs tab's forecast card and its share menu, and
 * sends AlertReceiver a refresh broadcast for an event alarm. Each test starts from RunsFixture's
 * signed-in account with one daily run stored as parkrun1. Shares are read back from the shadow
 * application's started activities and the clipboard. The event test reads the alarm the receiver
 * schedules and the file it writes to the cache directory.
 */
package tests.runs

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.DeepLinkParser
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import tech.albeza.app.alerts.AlertReceiver
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** The next-run card and the run's shares on the Runs tab, as a signed-in, welcomed runner reaches them from the app's start; an event read by its alarm. */
@RunWith(RobolectricTestRunner::class)
class RunJobsMoreTest {
    /**
     * The empty rule starts no activity: each test launches MainActivity through ActivityScenario,
     * and the rule finds its Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var uid: String

    @Before
    fun signedInWithOneRun() { uid = RunsFixture.signedInWithOneRun("parkrun1") }

    private fun idle() = RunsFixture.idle()

    private fun waitFor(text: String, substring: Boolean = false) = RunsFixture.waitFor(compose, text, substring)

    @Test
    fun theNextRunGetsTheForecastCardThatOpensItsPage() {
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java)).use {
            waitFor("what the weather costs you")
            waitFor("Apple Weather", substring = true)
            compose.onNodeWithContentDescription("Park run, open the forecast").performClick()
            waitFor("Fly the route")
        }
    }

    @Test
    fun shareMyLiveTrackingSendsTheStoryPictureWithTheLinkAndCopyGivesALinkTheAppOpens() {
        // The entry's id is the uid and run id joined by an underscore; its tagline is expected as
        // the share text's second line.
        Backend.write("entries/${uid}_parkrun1", mapOf("race" to mapOf("id" to "run:parkrun1"), "live" to true,
            "tagline" to "Sub 25 today", "updated" to 1L), merge = false)
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java)).use {
            waitFor("what the weather costs you")
            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Share my live tracking").performClick()
            // The chooser does not start at once, so the wait idles the looper until an activity
            // start is recorded; peek leaves it in place for nextStartedActivity to take.
            compose.waitUntil(20_000) { idle(); shadowOf(ctx as Application).peekNextStartedActivity() != null }
            val chooser = shadowOf(ctx as Application).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/jpeg", send.type)
            // The slug is read back from the user's document, so the expected text uses whatever
            // link it holds: run name, tagline and link on three lines.
            val slug = Backend.read("users/$uid")!!["link"]
            assertEquals("Park run\nSub 25 today\napp.example/f/$slug", send.getStringExtra(Intent.EXTRA_TEXT))

            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Copy the link").performClick()
            val copied = ctx.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
            // The copied link must resolve to the run's path, so the app can open what it copies.
            assertEquals("r/parkrun1", DeepLinkParser.resolvePath(Uri.parse(copied)))
        }
    }

    @Test
    fun anEventsPageIsReadForItsEveningAlarmAndKeptForOffline() {
        // The app has no event page of its own: an event is read when its evening-before alarm refreshes.
        val start = LocalDate.now(ZoneId.of("Africa/Johannesburg")).plusDays(1).atTime(7, 0).atZone(ZoneId.of("Africa/Johannesburg")).toInstant()
        Backend.write("events/capeclub:coast-tour", mapOf("event" to mapOf("id" to "e1", "type" to "tour", "name" to "Coast tour", "tz" to "Africa/Johannesburg"),
            "days" to listOf(mapOf("id" to "d1", "label" to "Day 1", "from" to "Sea Point", "to" to "Hout Bay", "start" to start.toString(),
                "pace" to 10.0, "km" to 1.85, "points" to listOf(listOf(-33.9, 18.4), listOf(-33.9, 18.42)))),
            "url" to "https://events.example/capeclub/coast-tour"), merge = false)
        val at = Instant.now().plus(Duration.ofHours(1)).toEpochMilli()
        // outing joins the day id d1, which matches the day written above, and the start's epoch
        // milliseconds with @.
        val alert = JSONObject().put("id", "a1").put("type", "capeclub").put("slug", "coast-tour")
            .put("outing", "d1@" + start.toEpochMilli()).put("at", at).put("title", "Coast tour").put("body", "")
        ctx.sendBroadcast(Intent(ctx, AlertReceiver::class.java).setAction("tech.albeza.alert.refresh").putExtra("alert", alert.toString()))
        val alarms = shadowOf(ctx.getSystemService(android.app.AlarmManager::class.java))
        val deadline = System.currentTimeMillis() + 30_000
        // The event is read asynchronously, so this polls for up to 30 s, idling the looper every
        // 50 ms, until any alarm is set.
        while (alarms.scheduledAlarms.isEmpty() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
        // first fails the test if no alarm triggers at the alert's time; the saved intent inside
        // its pending intent carries the show action and the alert with its body rewritten.
        val shown = shadowOf(alarms.scheduledAlarms.first { it.triggerAtTime == at }.operation).savedIntent
        assertEquals("tech.albeza.alert.show", shown.action)
        assertTrue(JSONObject(shown.getStringExtra("alert")!!).getString("body").startsWith("Tomorrow: "))
        // The cached file's name joins event, type and slug with hyphens:
        // event-capeclub-coast-tour.json.
        assertTrue(File(ctx.cacheDir, "event-capeclub-coast-tour.json").readText().contains("Sea Point"))
    }
}
