/*
 * Makes r1 a race, puts Ann live on it with one fix already sent, and opens its run page through a
 * pending deep link. From there the test follows the Live map entry until Ann's name appears.
 * Setup and cleanup come from LiveFixtures.
 */
package tests.live

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.ui.DeepLinkParser
import backend.Backend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.albeza.app.MainActivity
import tech.albeza.app.live.LiveTracker

/** A race's live map from its run page: the run's course with the runners live on it ("racelive/run-<id>"). */
@RunWith(RobolectricTestRunner::class)
class RunLiveMapTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)

    @Before fun setUp() { LiveFixtures.runner() }
    @After fun tearDown() = LiveFixtures.cleanUp()

    /**
     * Waits up to 20 seconds, idling the main looper on each poll.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        LiveFixtures.idle(); compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theRunPagesLiveMapShowsWhoIsLiveOnTheRace() {
        // Merging keeps r1's owner, name and route while adding the race kind, day and time.
        Backend.write("runs/r1", mapOf("kind" to "race", "once" to "2026-12-17", "time" to "07:00"), merge = true)
        LiveFixtures.goLive()
        // The fix is flushed at once, so the session has a position on the server before the map
        // reads it.
        runBlocking { LiveTracker.add(LiveFixtures.context, listOf(LiveFixtures.trackerFix(0.002))); LiveTracker.flush(LiveFixtures.context) }
        // Set before launch, so the activity finds the link waiting when it starts.
        DeepLinkParser.pendingLink.value = "run/r1"
        ActivityScenario.launch<MainActivity>(LiveFixtures.open()).use {
            waitFor("Live map")
            // The first matching node is scrolled into view before the click.
            compose.onAllNodes(hasText("Live map"))[0].performScrollTo().performClick()
            waitFor("Ann Runner")
        }
    }
}
