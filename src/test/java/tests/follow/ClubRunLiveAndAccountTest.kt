/*
 * Covers three screens that other tests don't reach: a club run's page, the live map opened on a
 * club member who is live, and the account screen with its privacy link. setUp does the shared
 * seeding before every test. It creates the second account, marks onboarding done, signs up the
 * test user, and creates an open club managed by the second account with one run. c5 also starts a
 * live session through Backend.call and posts fixes, so the club page has someone live to show.
 */
package tests.follow

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import backend.Backend
import backend.Clubs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** The routes the other job tests don't reach: a club's run (C4), a club's live runner (C5), the account screen (A10). */
@RunWith(RobolectricTestRunner::class)
class ClubRunLiveAndAccountTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppDriver
    private lateinit var ann: Backend.Account

    @Before
    fun setUp() {
        app = AppDriver(compose)
        ann = Backend.newAccount("ann@example.com", "password1", "Ann Runner", true, "password")
        app.onboarded()
        // The test user stays signed in but never joins the club. The club page is still expected
        // to list its runs and its live members.
        app.signUp("me@example.com", "Me Too")
        // Same club id and run as ClubJobsTest.harriers, minus the line and featured fields.
        Clubs.addClub("harriers", mapOf("name" to "Hill Harriers", "joinMode" to "open"), ann.uid)
        Backend.write("runs/hr1", mapOf("name" to "Hill repeats", "club" to "harriers", "owner" to ann.uid, "km" to 10.0,
            "p" to listOf(-33.90, 18.40, 10.0, -33.91, 18.41, 12.0, -33.92, 18.40, 15.0), "schedule" to mapOf("days" to listOf(0, 1, 2, 3, 4, 5, 6), "time" to "18:00"), "pace" to 330), false)
    }

    @Test
    fun c4_aClubRunOpensItsPage() {
        app.start(app.intent("https://app.example/c/harriers")).use {
            app.tap("Hill repeats")
            app.waitFor("Fly the route")
        }
    }

    @Test
    fun c5_aLiveMemberOpensTheClubLiveMapOnThem() {
        // liveStart answers with a map whose sid names the session; liveTrack below needs that
        // sid.
        val sid = (Backend.call("liveStart", ann.uid, mapOf("runId" to "hr1",
            "plan" to mapOf("start" to Instant.now().toString(), "pace" to 330), "share" to mapOf("approved" to true))) as Map<*, *>)["sid"]
        // t - 600_000 puts the first fix ten minutes before now, and t - 1000 puts the last one
        // second before now.
        val t = System.currentTimeMillis()
        Backend.call("liveTrack", ann.uid, mapOf("sid" to sid, "action" to "fix", "fixes" to listOf(
            mapOf("lat" to -33.90, "lon" to 18.40, "acc" to 5.0, "t" to t - 600_000),
            mapOf("lat" to -33.91, "lon" to 18.41, "acc" to 5.0, "t" to t - 1000))))
        app.start(app.intent("https://app.example/c/harriers")).use {
            // The live runner is listed under the name of the account that started the session.
            app.waitFor("Live now")
            app.tap("Ann Runner")
            app.waitFor("Pace now")
        }
    }

    @Test
    fun a10_theAccountCardOpensTheAccountScreenAndItsLinks() {
        app.start().use { scenario ->
            app.tap("You")
            // The account card is labelled with the signed-in user's name.
            app.tap("Me Too")
            app.waitFor("How your data is used and kept")
            app.tap("Open")
            // The privacy link opens in the browser.
            scenario.onActivity {
                // No browser runs under Robolectric, so the test reads the next started intent and
                // expects a view action on the privacy page address.
                val opened = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("https://app.example/privacy", opened.dataString)
            }
        }
    }
}
