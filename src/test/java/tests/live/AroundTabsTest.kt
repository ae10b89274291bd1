/*
 * Robolectric UI tests of what a runner meets on the Runs tab: the sponsor line and its contact
 * button, the challenge banner from joining to the finisher card, and the update panel's download.
 * Each test seeds the backend through Backend and Misc, launches MainActivity with
 * LiveFixtures.open() and polls with waitFor. tearDown also puts SponsorCache.sponsorState and
 * UpdateChecker.updateStateRef back, since that shared state would otherwise carry into the next
 * test.
 */
package tests.live

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.account2.SponsorCache
import backend.Backend
import backend.Misc
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import tests.live.LiveFixtures.context
import tests.live.LiveFixtures.idle
import update.IdleState
import update.UpdateChecker
import java.time.Duration
import java.time.Instant

/** The sponsor (B5), the R200 challenge (B6) and the update panel (B7) as a runner meets them on the Runs tab. */
@RunWith(RobolectricTestRunner::class)
class AroundTabsTest {
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    /**
     * The account returned by runner(); challengeJoinAndCard uses its uid.
     */
    private lateinit var me: Backend.Account

    @Before fun setUp() { me = LiveFixtures.runner() }

    @After fun tearDown() {
        LiveFixtures.cleanUp()
        SponsorCache.sponsorState.value = null
        UpdateChecker.updateStateRef.value = IdleState
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { idle(); shows(text) }

    /**
     * Drains every started activity and returns the last one, or null if none was started; each
     * call empties the queue, which is why updatePanel keeps the first result that is not null.
     */
    private fun started(): Intent? = generateSequence { shadowOf(context).nextStartedActivity }.lastOrNull()

    // B5: the sponsor fetched at start shows at the foot of the Runs tab; "Get in touch" writes to the team.
    @Test
    fun sponsorOnRunsTab() {
        Misc.setSponsor("Acme Shoes", "https://app.example/acme.png", "https://acme.example")
        // Sets fetched to false and lastFetchTime to 0 by reflection, so that initSponsor fetches
        // again even after an earlier test in this JVM.
        Class.forName("app.account2.SponsorCacheKt").getDeclaredField("fetched").apply { isAccessible = true }.set(null, false)
        Class.forName("app.account2.SponsorCacheKt").getDeclaredField("lastFetchTime").apply { isAccessible = true }.set(null, 0L)
        // Called before launch, as at app start, so the sponsor can be in place when the Runs tab
        // draws.
        SponsorCache.initSponsor(context)
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("thanks to Acme Shoes")
            compose.onNodeWithText("Get in touch").performClick()
            idle()
            val mail = started()!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            // The contact button starts a mailto intent, with the subject URL-encoded.
            assertEquals("mailto:hello@mail.example?subject=Sponsoring%20RunFast", mail.data.toString())
        }
    }

    // B6: the challenge banner: join, then, with Strava connected and the distance run, the finisher card.
    @Test
    fun challengeJoinAndCard() {
        val now = Instant.now()
        // A 200 km challenge running from a day ago to 30 days ahead, so it is open now.
        Misc.startChallenge("Harbour 200", 200.0, now.minus(Duration.ofDays(1)), now.plus(Duration.ofDays(30)))
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Harbour 200")
            compose.onNodeWithText("Join").performClick()
            waitFor("Connect Strava")
            // Joining adds this runner's uid to Misc.members.
            assertTrue(me.uid in Misc.members)
        }
        // merge = true adds the strava field and keeps the rest of the user document.
        Backend.write("users/${me.uid}", mapOf("strava" to mapOf("connected" to true)), merge = true)
        // 150 of 200 km, so the next launch shows 50 km to go.
        Misc.addKm(me.uid, 150.0)
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("50 km to go")
            // The last 50 km bring the total to 200, so the next launch offers the finisher card.
            Misc.addKm(me.uid, 50.0)
        }
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Get your card")
            compose.onNodeWithText("Get your card").performClick()
            waitFor("Save to Photos")
        }
    }

    // B7: a newer release shows the update panel on the Runs tab; its button downloads it and opens the install prompt.
    @Test
    fun updatePanel() {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).longVersionCode = 7
        Misc.publishRelease("1.0.8", 8, "Faster maps", ByteArray(100_000) { it.toByte() })
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Update to 1.0.8")
            assertTrue(shows("Faster maps"))
            compose.onNodeWithText("Update to 1.0.8").performClick()
            var install: Intent? = null
            // started() empties the queue on each poll, so the first intent found is kept in
            // install and later empty polls leave it set.
            compose.waitUntil(10_000) { idle(); install = started() ?: install; install != null }
            assertEquals("application/vnd.android.package-archive", install!!.type)
            assertEquals("content://tech.albeza.app.files/cache/updates/update-8.apk", install!!.data.toString())
        }
    }
}
