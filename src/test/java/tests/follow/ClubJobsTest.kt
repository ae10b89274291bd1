/*
 * Drives the running app through Robolectric and the Compose test APIs to check the club jobs:
 * finding a club from the Clubs tab, joining from a club link and marking attendance, a manager
 * approving and promoting a requester, a manager adding a run from a route file, and sending a
 * club request. Each test seeds the in-process Backend first, then starts the activity through
 * AppDriver inside use, so the scenario is closed at the end. Inside, it taps by visible text and
 * waits until Backend documents change. setUp must run first: it builds the driver, creates the
 * second account and marks onboarding done.
 */
package tests.follow

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import backend.Backend
import backend.Clubs
import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Clubs (C1-C5): the Clubs tab, a club link, its members, runs and the club request. */
@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {
    /**
     * An empty rule hosts no content of its own, so the finders search whatever composition the
     * activity started by app.start sets up.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppDriver
    /**
     * The second account, made fresh in setUp. It manages the club in c1 and c2, while c3 and c4
     * make the signed-up user the manager instead.
     */
    private lateinit var ann: Backend.Account

    @Before
    fun setUp() {
        app = AppDriver(compose)
        ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        app.onboarded()
    }

    /**
     * Seeds an open, featured club managed by the given uid, and one run tied to it through its
     * club field. The run's schedule lists all seven day indexes, 0 to 6.
     */
    private fun harriers(manager: String) {
        Clubs.addClub("harriers", mapOf("name" to "Hill Harriers", "line" to "Tuesday hills", "featured" to true, "joinMode" to "open"), manager)
        Backend.write("runs/hr1", mapOf("name" to "Hill repeats", "club" to "harriers", "owner" to manager, "km" to 10.0,
            "p" to listOf(-33.90, 18.40, 10.0, -33.91, 18.41, 12.0, -33.92, 18.40, 15.0), "schedule" to mapOf("days" to listOf(0, 1, 2, 3, 4, 5, 6), "time" to "18:00"), "pace" to 330), false)
    }

    /**
     * Types into the field-th text field, counting from zero in tree order. The scroll sits in
     * runCatching because performScrollTo throws when the node has no scrollable parent, and
     * typing should go ahead anyway.
     */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    @Test
    fun c1_clubsTabFindsAClubAndOpensIt() {
        // The signed-up user is not a member of the club, which is why its page is expected to
        // offer Join.
        app.signUp("me@example.com", "Me Too")
        harriers(ann.uid)
        app.start().use {
            app.tap("Clubs")
            // The query is lowercase while the club name is capitalised, so this test passes only
            // if the search ignores case.
            type(0, "hill")
            app.tap("Hill Harriers")
            app.waitFor("Join")
            // The club page lists the club's runs, so the seeded run shows up by name.
            app.waitFor("Hill repeats")
        }
    }

    @Test
    fun c2_clubLinkJoinAndImIn() {
        val me = app.signUp("me@example.com", "Me Too")
        harriers(ann.uid)
        // The slug in this link is capitalised while the club id is lowercase. It still opens the
        // club because the parser lowercases club slugs, as FollowRulesTest checks.
        app.start(app.intent("https://app.example/c/Harriers")).use {
            app.tap("Join")
            // Joining an open club stores the membership with status member at once, with no
            // pending step.
            app.waitUntil { Backend.read("clubs/harriers/members/$me")?.get("status") == "member" }
            // A member who doesn't manage the club gets no way to add runs.
            assertFalse(app.shows("Add a run"))
            app.tap("I\u2019m in")
            // Attendance is stored under a going key made of the club id, run id and user uid
            // joined by underscores. startsWith lets the check hold whatever follows that prefix.
            app.waitUntil { Backend.documents.keys.any { it.startsWith("going/harriers_hr1_$me") } }
            // Once attendance is recorded, the button turns into its opposite.
            app.waitFor("I\u2019m out")
        }
    }

    @Test
    fun c3_managerApprovesARequestThenMakesThemAManager() {
        val me = app.signUp("me@example.com", "Me Too")
        // Here the signed-up user manages the club, so the page offers the manager's controls.
        harriers(me)
        // Switches the club to approval, so that joining becomes a request.
        Backend.write("clubs/harriers", mapOf("joinMode" to "approval"), true)
        val bob = Backend.newAccount("bob@example.com", "password1", "Bob Stone", true, "password")
        // Calls the join function directly as the other account. On an approval club it answers
        // pending instead of joining.
        assertEquals(mapOf("status" to "pending"), Backend.call("clubJoin", bob.uid, mapOf("club" to "harriers")))
        app.start(app.intent("https://app.example/c/harriers")).use {
            app.tap("Members")
            app.waitFor("Asking to join")
            app.tap("Bob Stone")
            app.tap("Approve")
            app.waitUntil { Backend.read("clubs/harriers/members/${bob.uid}")?.get("status") == "member" }
            // Two members: the manager and the newly approved account.
            app.waitFor("2 members")
            app.tap("Bob Stone")
            // A second tap on the same member then promotes them, which the test checks through
            // the role field.
            app.tap("Make manager")
            app.waitUntil { Backend.read("clubs/harriers/members/${bob.uid}")?.get("role") == "manager" }
        }
    }

    @Test
    fun c4_managerAddsARunToTheClub() {
        val me = app.signUp("me@example.com", "Me Too")
        harriers(me)
        app.start(app.intent("https://app.example/c/harriers")).use { scenario ->
            app.tap("Add a run")
            // Robolectric launches no document picker. Instead, the file is fed back by answering
            // the last activity started for a result with RESULT_OK and a file Uri.
            app.tap("Pick a route file")
            val gpx = java.io.File(app.context.cacheDir, "long.gpx")
            gpx.writeText(GPX)
            scenario.onActivity {
                val shadow = shadowOf(it)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gpx)))
            }
            // The run name comes from the GPX track name, so seeing it shows the file was read.
            app.waitFor("Saturday long run", substring = true)
            app.tap("Save")
            app.waitUntil { Backend.documents.any { (k, v) -> k.startsWith("runs/") && v["name"] == "Saturday long run" } }
            // Picks the saved run by name. Its club field must be the club whose page it was added
            // from.
            val run = Backend.documents.entries.first { it.value["name"] == "Saturday long run" }.value
            assertEquals("harriers", run["club"])
        }
    }

    @Test
    fun c5_clubRequestFromTheClubsTab() {
        val me = app.signUp("me@example.com", "Me Too")
        app.start().use {
            app.tap("Clubs")
            app.tap("Add your club")
            app.waitFor("Club name")
            // Field 0 takes the club name and field 1 its area, as the assertion on the stored
            // request confirms.
            type(0, "River Runners")
            type(1, "Durban")
            app.tap("Send")
            // Requests are keyed by the sender's uid, then an underscore and a further suffix.
            app.waitUntil { Backend.documents.keys.any { it.startsWith("clubRequests/${me}_") } }
            val request = Backend.documents.entries.first { it.key.startsWith("clubRequests/") }.value
            assertEquals(listOf("River Runners", "Durban"), listOf(request["club"], request["area"]))
            app.waitFor("Thanks, we\u2019ve got it")
        }
    }

    private companion object {
        /**
         * A minimal three-point GPX track; its name is the text c4 waits for.
         */
        const val GPX = "<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Saturday long run</name><trkseg>" +
            "<trkpt lat=\"-33.9\" lon=\"18.4\"><ele>10</ele></trkpt><trkpt lat=\"-33.91\" lon=\"18.41\"><ele>12</ele></trkpt>" +
            "<trkpt lat=\"-33.92\" lon=\"18.40\"><ele>15</ele></trkpt></trkseg></trk></gpx>"
    }
}
