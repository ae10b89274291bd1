/*
 * Runs MainActivity under Robolectric through the Runs tab, the run form and a run's page. Each
 * test starts from RunsFixture's signed-in account with one daily run, r1. Screens are reached by
 * launching the activity plainly, with a VIEW intent for a file, or with a route put in
 * DeepLinkParser.pendingLink before launch. Each test acts on Compose nodes found by text or
 * content description. It then polls Backend's documents, the forecast cache or the started
 * activities to check what the app saved or sent.
 */
package tests.runs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.DeepLinkParser
import app.ui.RouteForecastLoader
import app.ui.RunsStore
import backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import java.io.File
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** The runs as a signed-in, welcomed runner reaches them from the app's start: the Runs tab, the run form, the run page. */
@RunWith(RobolectricTestRunner::class)
class RunsScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var uid: String

    @Before
    fun signedInWithOneRun() { uid = RunsFixture.signedInWithOneRun("r1") }

    /**
     * pendingLink is set before launch so the app opens on that route, such as edit/r1 or run/r1;
     * with no route it stays as the fixture cleared it.
     */
    private fun start(intent: Intent = Intent(ctx, MainActivity::class.java), route: String? = null): ActivityScenario<MainActivity> {
        route?.let { DeepLinkParser.pendingLink.value = it }
        return ActivityScenario.launch<MainActivity>(intent)
    }

    private fun idle() = RunsFixture.idle()

    private fun waitFor(text: String, substring: Boolean = false) = RunsFixture.waitFor(compose, text, substring)

    @Test
    fun runsTabListsMyRunAndItsMenuDeletesIt() {
        start().use {
            waitFor("Park run", substring = true)
            // The daily 07:00 run is next today before seven in its zone, else tomorrow.
            waitFor(if (LocalTime.now(ZoneId.of("Africa/Johannesburg")) < LocalTime.of(7, 0)) "Today" else "Tomorrow", substring = true)
            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Open the forecast")
            compose.onNodeWithText("Delete").performClick()
            waitFor("Delete this run?")
            // The confirm button also reads Delete; onAllNodes takes the first match where onNode
            // would fail on more than one.
            compose.onAllNodes(hasText("Delete"))[0].performClick()
            // The document must leave the backend first; only then is the list checked to drop the
            // run's name.
            compose.waitUntil(10_000) { idle(); Backend.read("runs/r1") == null }
            compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText("Park run", true)).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun aSharedGpxFileBecomesANewRun() {
        // The three points step 0.01 degree east, then 0.01 south, climbing from 4 to 12 m and
        // falling to 9 m.
        val gpx = File(ctx.cacheDir, "loop.gpx").apply {
            writeText("""<gpx><trk><name>Sea Point loop</name><trkseg><trkpt lat="-33.91" lon="18.38"><ele>4</ele></trkpt>
                <trkpt lat="-33.91" lon="18.39"><ele>12</ele></trkpt><trkpt lat="-33.92" lon="18.39"><ele>9</ele></trkpt></trkseg></trk></gpx>""")
        }
        val view = Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx), ctx, MainActivity::class.java)
        start(view).use {
            // About 0.92 km east at this latitude plus 1.112 km south is 2.03 km, shown as 1.3 mi;
            // ↑ 8 m matches the 4 to 12 m rise.
            waitFor("Sea Point loop · 1.3 mi · ↑ 8 m")
            compose.onNodeWithText("+").performScrollTo().performClick()
            waitFor("9:31 /mi")
            // The seven days fit the 320 dp screen: Saturday, the last, shows and can be picked.
            val saturday = compose.onAllNodesWithText("S")[1]
            saturday.performScrollTo().assertIsDisplayed().performClick()
            // Days run from Sunday 0 to Saturday 6, and the form starts with only today picked.
            // The click selects Saturday unless today is Saturday, when it clears it. The next
            // click undoes it, so the save holds just today's number.
            assertEquals(LocalDate.now().dayOfWeek.value % 7 != 6, saturday.fetchSemanticsNode().config[SemanticsProperties.Selected])
            saturday.performClick()
            compose.onNodeWithText("Save").performScrollTo().performClick()
            // The new run's id is chosen by the app, so it is found as any runs/ key other than
            // r1.
            compose.waitUntil(20_000) { idle(); Backend.documents.keys.any { it.startsWith("runs/") && it != "runs/r1" } }
            val saved = Backend.documents.entries.first { it.key.startsWith("runs/") && it.key != "runs/r1" }.value
            assertEquals("Sea Point loop", saved["name"])
            assertEquals(uid, saved["owner"])
            assertEquals("Africa/Johannesburg", saved["tz"])
            // Pace is saved in seconds per kilometre: 9:31 /mi is 571 s over 1.609 km, about
            // 354.8, stored as 355.
            assertEquals(355, (saved["pace"] as Number).toInt())
            assertEquals(8.0, (saved["up"] as Number).toDouble(), 0.01)
            assertEquals(listOf(LocalDate.now().dayOfWeek.value % 7), (saved["schedule"] as Map<*, *>)["days"])
            // Saved, the app opens the new run's page.
            waitFor("Fly the route")
        }
    }

    @Test
    fun editARunsNameAndMakeItARaceWithAGoal() {
        start(route = "edit/r1").use {
            // The fixture's 0.93 km is shown as 0.6 mi.
            waitFor("Park run · 0.6 mi", substring = true)
            compose.onNode(hasSetTextAction() and hasText("Name")).performTextReplacement("Harbour 5k")
            compose.onNodeWithText("Race").performClick()
            waitFor("Goal time, like 3:45")
            compose.onNode(hasSetTextAction() and hasText("Goal time, like 3:45")).performTextReplacement("0:25")
            compose.onNodeWithText("Save").performScrollTo().performClick()
            // The name reaching the backend marks the save; the kind and, a little later, the
            // entry are checked after it.
            compose.waitUntil(20_000) { idle(); Backend.read("runs/r1")?.get("name") == "Harbour 5k" }
            assertEquals("race", Backend.read("runs/r1")!!["kind"])
            compose.waitUntil(10_000) { Backend.read("entries/${uid}_r1") != null }
            // 0:25 is read as hours and minutes: 25 × 60 = 1500 seconds.
            assertEquals(1500, (Backend.read("entries/${uid}_r1")!!["goal"] as Number).toInt())
        }
    }

    @Test
    fun runPageShowsTheForecastVerdictAtMyPace() {
        start(route = "run/r1").use {
            waitFor("Fly the route")
            // The engine is asked only once no node still shows the bare ellipsis text.
            compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("\u2026")).fetchSemanticsNodes().isEmpty() }
            // What the page shows is the engine's answer for the next start at the run's pace.
            val plan = runBlocking { RunsStore.fetch("r1")!! }
            // The same plan, next start and pace 360 as the page; the page must show the verdict's
            // text up to the " · " separator.
            val wx = runBlocking { RouteForecastLoader.fetchForecast(ctx, plan, plan.nextStart()!!, 360) }
            assertTrue(wx.rating in setOf("good", "fair", "tough"))
            waitFor(wx.why.substringBefore(" \u00b7 "))
            // A quicker pace (5 s a mile, the unit shown) asks the engine again.
            compose.onNodeWithContentDescription("Faster by 5 seconds").performScrollTo().performClick()
            // 360 s/km is 579.4 s a mile. 5 s less is 574.4, or 356.9 s/km, kept as 357. That
            // shows as 574.5 s a mile, 9:35, and enters the forecast cache key as |357|.
            waitFor("9:35")
            compose.waitUntil(20_000) { idle(); RouteForecastLoader.cache.keys.any { it.contains("|357|") } }
        }
    }

    @Test
    fun shareTheForecastPicture() {
        start(route = "run/r1").use {
            waitFor("Updated", substring = true)
            compose.onNodeWithContentDescription("Share the forecast").performClick()
            compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasContentDescription("Your run\u2019s forecast as a picture")).fetchSemanticsNodes().isNotEmpty() }
            // The sheet reaches below the small test screen: its button is pressed as accessibility does.
            compose.onNodeWithText("Share").performSemanticsAction(SemanticsActions.OnClick)
            idle()
            val chooser = shadowOf(ctx as Application).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/jpeg", send.type)
            // Only the run's name is checked in the share text.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Park run"))
        }
    }

    @Test
    fun flyTheRouteFromTheRunPage() {
        start(route = "run/r1").use {
            waitFor("Updated", substring = true)
            compose.onNodeWithText("Fly the route").performScrollTo().performClick()
            waitFor("weather cost")
            // 0.93 km at 360 s/km is about 335 s, so the 07:00 start gives a finish shown as
            // 07:05.
            waitFor("Finish 07:05", substring = true)
        }
    }

    @Test
    fun aRacesGoalAndTaglineFromItsPage() {
        // A race three days out: its page offers live tracking, which starts with the goal.
        Backend.write("runs/r1", mapOf("kind" to "race", "schedule" to mapOf("once" to LocalDate.now().plusDays(3).toString(), "time" to "07:00")), merge = true)
        start(route = "run/r1").use {
            waitFor("Turn on live tracking").performScrollTo().performClick()
            waitFor("Your goal")
            compose.onNode(hasSetTextAction() and hasText("Goal time, like 3:45")).performTextReplacement("0:24:30")
            compose.onNode(hasSetTextAction() and hasText("A line for the people following you")).performTextReplacement("Sub 25 today")
            compose.onNodeWithText("Save").performClick()
            compose.waitUntil(10_000) { idle(); Backend.read("entries/${uid}_r1") != null }
            val entry = Backend.read("entries/${uid}_r1")!!
            // 0:24:30 is 24 × 60 + 30 = 1470 seconds.
            assertEquals(1470, (entry["goal"] as Number).toInt())
            assertEquals("Sub 25 today", entry["tagline"])
        }
    }

    @Test
    fun withNoRunsTheRouteFilePickerStartsTheFirstRun() {
        // Writing null leaves the account with no run, so the tab opens on its empty state.
        Backend.write("runs/r1", null, merge = false)
        val tcx = File(ctx.cacheDir, "hills.tcx").apply {
            writeText("""<TrainingCenterDatabase><Courses><Course><Name>Hill repeats</Name><Track>
                <Trackpoint><Position><LatitudeDegrees>-33.9</LatitudeDegrees><LongitudeDegrees>18.4</LongitudeDegrees></Position></Trackpoint>
                <Trackpoint><Position><LatitudeDegrees>-33.91</LatitudeDegrees><LongitudeDegrees>18.4</LongitudeDegrees></Position></Trackpoint>
                </Track></Course></Courses></TrainingCenterDatabase>""")
        }
        start().use { scenario ->
            waitFor("Save your first run")
            compose.onNodeWithText("Drop in a route file").performClick()
            idle()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                // The picker's result is handed back through the shadow activity with the TCX
                // file's uri, as a chosen document would be.
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(tcx)))
            }
            // Two points 0.01 degree of latitude apart are 1.112 km, about 0.69 mi, shown as 0.7
            // mi; with no altitudes the climb is 0 m.
            waitFor("Hill repeats · 0.7 mi · ↑ 0 m")
        }
    }

    @Test
    fun myClubRunsListedAndLeftWithImOut() {
        // A weekly club run I said I'm in for, and none of my own: the server's documents.
        Backend.write("runs/r1", null, merge = false)
        Backend.write("clubs/striders", mapOf("name" to "Harbour Striders"), merge = false)
        Backend.write("clubs/striders/members/$uid", mapOf("status" to "member"), merge = false)
        Backend.write("runs/c1", mapOf("owner" to "coach", "name" to "Striders tempo", "club" to "striders",
            "p" to listOf(-33.9, 18.4, null, -33.9, 18.42, null), "km" to 1.85, "tz" to "Africa/Johannesburg",
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "18:00")), merge = false)
        // The going document's id joins club, run and uid with underscores, the key the wait below
        // checks for removal.
        Backend.write("going/striders_c1_$uid", mapOf("uid" to uid, "club" to "striders", "run" to "c1", "date" to null, "weekly" to true), merge = false)
        start().use {
            waitFor("Striders tempo", substring = true)
            compose.onNodeWithText("\u22ef").performClick()
            waitFor("Your goal and live tracking")
            // A club run owned by another account offers no Edit in its menu.
            assertTrue(compose.onAllNodes(hasText("Edit")).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("I\u2019m out").performClick()
            waitFor("You\u2019re out?")
            compose.onAllNodes(hasText("I\u2019m out"))[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(10_000) { idle(); Backend.read("going/striders_c1_$uid") == null }
            compose.waitUntil(10_000) { idle(); compose.onAllNodes(hasText("Striders tempo", true)).fetchSemanticsNodes().isEmpty() }
        }
    }
}
