package tests.runs

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.engine.ForecastRepository
import app.ui.RouteForecastLoader
import app.ui.RunPlan
import backend.Backend
import backend.HttpBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    private fun plan(id: String) = RunPlan(id, "u", "Loop", listOf(doubleArrayOf(-33.90, 18.40), doubleArrayOf(-33.90, 18.45), doubleArrayOf(-33.95, 18.45)),
        10.2, 0.0, "Africa/Johannesburg", emptyList(), null, "07:00", 360, null, false, false, "", "", emptyList(), "run", true, null, 0)

    @Test
    fun verdictWithinTheHorizonAndOpeningDateBeyondIt() {
        HttpBackend.start()
        Backend.reset()
        val tomorrow = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS)
        val fc = runBlocking { RouteForecastLoader.fetchForecast(context, plan("e1"), tomorrow, 360) }
        assertTrue(fc.rating, fc.rating in setOf("good", "fair", "tough"))
        assertNull(fc.opensAt)
        assertTrue(fc.why.isNotEmpty())
        assertTrue(fc.segments.isNotEmpty())
        // 10.2 km at 6:00 per km, from the best start the engine found within three hours.
        assertTrue(Duration.between(tomorrow, fc.start).abs() <= Duration.ofHours(3))
        assertEquals(61.0, Duration.between(fc.start, fc.finish).toSeconds() / 60.0, 1.5)

        // Three weeks out the forecast isn't open: it opens ten days before the start.
        val later = tomorrow.plus(20, ChronoUnit.DAYS)
        val soon = runBlocking { RouteForecastLoader.fetchForecast(context, plan("e2"), later, 360) }
        assertNull(soon.rating)
        assertEquals(later.minus(10, ChronoUnit.DAYS), soon.opensAt)
    }
}
