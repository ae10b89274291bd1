/*
 * Builds a fixed three-point loop plan and asks RouteForecastLoader for its forecast at the top of
 * the hour a day ahead. The backend is reset before each test, so the weather comes from
 * HttpBackend. The results are checked by shape and bounds rather than exact values: a rating from
 * a known set, a start near the asked hour, and a duration that follows from distance and pace.
 * The last test checks only the text conversion that Units applies once miles are published.
 */
package tests.runs

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.Units
import app.engine.ForecastRepository
import app.ui.RouteForecastLoader
import app.ui.RunPlan
import backend.Backend
import backend.HttpBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

/** The engine's verdict: engine-core.js run in Rhino by Checkpoint on the stand-in weather service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForecastEngineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The plan is 10.2 km at pace 360, which fixes the expected duration. Across the tests only
     * the id changes, plus the route in one test.
     */
    private fun plan(id: String) = RunPlan(id, "u", "Loop", listOf(doubleArrayOf(-33.90, 18.40), doubleArrayOf(-33.90, 18.45), doubleArrayOf(-33.95, 18.45)),
        10.2, 0.0, "Africa/Johannesburg", emptyList(), null, "07:00", 360, null, false, false, "", "", emptyList(), "run", true, null, 0)

    /**
     * Truncated so the asked start falls on an hour boundary.
     */
    private val tomorrow = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS)

    private fun forecast(plan: RunPlan, at: Instant = tomorrow) = runBlocking { RouteForecastLoader.fetchForecast(context, plan, at, 360) }

    @Before
    fun backend() {
        HttpBackend.start()
        Backend.reset()
    }

    @Test
    fun verdictWithinTheHorizonAndOpeningDateBeyondIt() {
        val fc = forecast(plan("e1"))
        assertTrue(fc.rating, fc.rating in setOf("good", "fair", "tough"))
        assertNull(fc.opensAt)
        assertTrue(fc.why.isNotEmpty())
        assertTrue(fc.segments.isNotEmpty())
        // 10.2 km at 6:00 per km, from the best start the engine found within three hours.
        assertTrue(Duration.between(tomorrow, fc.start).abs() <= Duration.ofHours(3))
        // 10.2 km at 360 s per km is 3672 s, or 61.2 minutes, so the check allows 1.5 minutes
        // either way.
        assertEquals(61.0, Duration.between(fc.start, fc.finish).toSeconds() / 60.0, 1.5)

        // Three weeks out the forecast isn't open: it opens ten days before the start.
        val later = tomorrow.plus(20, ChronoUnit.DAYS)
        // Twenty days ahead is past the horizon: there is no rating, and the opening date is
        // exactly ten days before the asked start.
        val soon = forecast(plan("e2"), later)
        assertNull(soon.rating)
        assertEquals(later.minus(10, ChronoUnit.DAYS), soon.opensAt)
    }

    @Test
    fun anEditedRouteWithAsManyPointsGetsItsOwnForecast() {
        val first = forecast(plan("e3"))
        // Same id and point count, but a longer route. The last segments ending more than 0.1 km
        // apart shows the second forecast was computed for the new points.
        val second = forecast(plan("e3").copy(points = listOf(doubleArrayOf(-33.90, 18.40), doubleArrayOf(-33.90, 18.50), doubleArrayOf(-34.00, 18.50))))
        assertNotEquals(first.segments.last().toKm, second.segments.last().toKm, 0.1)
    }

    @Test
    fun verdictTextInMiles() {
        Units.publishUnits(Units.unitsFor("mi"))
        // Distances become miles, speeds mph, rain inches and degrees °F; a gust already in mph stays whole.
        assertEquals("Rain, 0.08 from 2 mi", Units.convertUnits("Rain, 2.0 mm from 3.5 km"))
        // 31 °C is 87.8 °F, shown as 88, and 12.3 km is about 7.6 mi, shown as 8.
        assertEquals("Heat: it feels like 88° at 8 mi", Units.convertUnits("Heat: it feels like 31° at 12.3 km"))
        // 20 and 40 km/h are about 12.4 and 24.9 mph, rounded to whole numbers.
        assertEquals("wind 12 mph, gusts 25 mph", Units.convertUnits("wind 20 km/h, gusts 40 km/h"))
        // A unit word before its number is converted too: 6 km is about 3.7 mi, shown as 4.
        assertEquals("mi 4", Units.convertUnits("km 6"))
    }
}
