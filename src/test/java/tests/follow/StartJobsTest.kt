/*
 * Exercises the app shell: the tabs and back handling, launching from a shared route file and from
 * links, and the welcome screen's sign-in and follow-a-runner entries. back presses back through
 * the activity's dispatcher and then waits for the UI to go idle. Tests use it to reveal what lies
 * under a screen, until the activity finishes once back leaves the last one. Tests that skip
 * app.onboarded start on the welcome screen. Those tests check the onboarded flag in the runfast
 * shared preferences.
 */
package tests.follow

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import backend.Backend
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import tech.albeza.app.MainActivity
import androidx.test.core.app.ActivityScenario

/** The shell (S2-S4): the tabs and back, links and a shared route file, the welcome screen's two ways in. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    private lateinit var app: AppDriver
    private lateinit var ann: Backend.Account

    @Before
    fun setUp() {
        // Reports the credential system service as unavailable to Robolectric, before each test
        // starts the app.
        ShadowServiceManager.setServiceAvailability("credential", false)
        app = AppDriver(compose)
        ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        // Maps the follow code abc123 to the second account, for the applink link and the pasted
        // link.
        Backend.write("links/abc123", mapOf("uid" to ann.uid), false)
    }

    /**
     * Zero-based index into the text fields. A failed scroll is swallowed, so fields outside a
     * scrolling container still take text.
     */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].also { runCatching { it.performScrollTo() } }.performTextInput(text)

    /**
     * Goes through the dispatcher as a system back would, then waits for idle so the next check
     * sees the result.
     */
    private fun back(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.idle()
    }

    @Test
    fun s2_tabsAndBack() {
        app.onboarded()
        app.start().use { scenario ->
            app.tap("Clubs"); app.waitFor("Find a club")
            app.tap("You"); app.waitFor("Units")
            app.tap("Live"); app.waitFor("Following")
            app.tap("Runs")
            app.tap("+ New"); app.waitFor("New run")
            // The first back closes the new run screen; the second leaves the Runs tab and
            // finishes the activity.
            back(scenario)
            app.waitFor("+ New")
            back(scenario)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun s3_sharedRouteFileOpensNewRunAndLinksOpenTheirScreens() {
        app.onboarded()
        val gpx = java.io.File(app.context.cacheDir, "route.gpx")
        gpx.writeText("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>River loop</name><trkseg>" +
            "<trkpt lat=\"-33.9\" lon=\"18.4\"><ele>10</ele></trkpt><trkpt lat=\"-33.91\" lon=\"18.41\"><ele>12</ele></trkpt>" +
            "<trkpt lat=\"-33.92\" lon=\"18.40\"><ele>15</ele></trkpt></trkseg></trk></gpx>")
        // A send intent with a GPX stream is how another app hands over a route file.
        val share = app.intent().setAction(Intent.ACTION_SEND).setType("application/gpx+xml").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpx))
        // The new run screen shows the GPX track name followed by a middle dot.
        app.start(share).use { app.waitFor("River loop ·", substring = true) }
        // The app's own scheme opens the follow screen on the link's owner.
        app.start(app.intent("applink://f/abc123")).use { app.waitFor("Follow Ann") }
    }

    @Test
    fun s3_runLinkOpensTheRunsPageInPlaceOfTheLink() {
        app.onboarded()
        val uid = app.signUp("me@example.com", "Me Too")
        Backend.write("runs/parkrun01", mapOf("owner" to uid, "name" to "Park run", "p" to listOf(-33.9, 18.4, null, -33.9, 18.41, null),
            "km" to 0.93, "tz" to "Africa/Johannesburg", "pace" to 360,
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "07:00")), false)
        // A run link opens the run's page.
        app.start(app.intent("https://app.example/r/parkrun01")).use { scenario ->
            app.waitFor("Fly the route")
            // The link's own screen is gone: back leads to the tabs.
            back(scenario)
            app.waitFor("+ New")
        }
    }

    @Test
    fun s4_welcomeSignInOpensTheTabsOnAFreshBackStack() {
        // The account is created through FirebaseAuth, then named and marked verified in
        // Backend.accounts, then signed out, so sign-in meets an existing verified account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@example.com", "password1")
        Backend.accounts.first { it.email == "me@example.com" }.apply { name = "Me Too"; verified = true }
        FirebaseAuth.getInstance().signOut()
        app.start().use { scenario ->
            app.tap("Sign in")
            type(0, "me@example.com")
            type(1, "password1")
            app.tap("Continue")
            app.waitFor("+ New")
            // The sign-in is confirmed through FirebaseAuth's current user.
            assertEquals("me@example.com", FirebaseAuth.getInstance().currentUser?.email)
            // Welcomed: the next start opens the tabs.
            assertTrue(ApplicationProvider.getApplicationContext<android.content.Context>()
                .getSharedPreferences("runfast", 0).getBoolean("onboarded", false))
            // Back from the tabs finishes the activity, so the welcome screen is not left beneath
            // them.
            back(scenario)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun s4_aLinkOpenedOnTheWelcomeScreenWelcomesWithTheTabsUnderIt() {
        // No onboarded call: the link arrives while the welcome screen would otherwise show.
        app.start(app.intent("applink://f/abc123")).use { scenario ->
            app.waitFor("Follow Ann")
            // Opening a link alone marks the app as welcomed.
            assertTrue(app.context.getSharedPreferences("runfast", 0).getBoolean("onboarded", false))
            // Back from the follow screen lands on the tabs, and the second back finishes the
            // activity.
            back(scenario)
            app.waitFor("+ New")
            back(scenario)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun s4_welcomeFollowARunnerTakesAPastedLink() {
        app.start().use { scenario ->
            app.tap("Follow a runner")
            // A pasted full link, rather than a bare code.
            type(0, "https://app.example/f/abc123")
            app.tap("Open")
            app.tap("Follow Ann")
            // Followed: the Live map on Ann, with the tabs under it; welcomed.
            app.waitFor("Stop following Ann Runner")
            back(scenario) // the runner's sheet closes
            // With the sheet closed, the Live map lists the runner as not started at 0.0 miles.
            app.waitFor("Not started \u00B7 0.0 mi")
            back(scenario)
            app.waitFor("+ New")
        }
        // A fresh start shows the tabs, so following from the welcome screen also marked
        // onboarding done.
        app.start().use { app.waitFor("+ New") }
    }
}
