/*
 * Points a forecast URL at a route registered on HttpBackend. The route's handler counts requests
 * and returns whatever answer currently holds. The test then calls ForecastRepository.fetchText
 * and compares the text, the status and the count. Changing answer between calls shows whether a
 * second fetch reached the route or was served from a kept copy.
 */
package tests.runs

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.engine.ForecastRepository
import backend.Backend
import backend.HttpBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The forecast's weather fetches: kept 20 minutes in memory and on disk; failed answers are not kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForecastCacheTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Counts the requests that reached the route; each test expects an exact number.
     */
    private var hits = 0
    private var answer = HttpBackend.json(200, """{"temp":21}""")

    /**
     * Removes the route, so a later test cannot reach this handler.
     */
    @After fun dropRoute() { HttpBackend.routes.remove("stridely.example/test/") }

    private fun fetch(url: String) = runBlocking { ForecastRepository.fetchText(context, url) }

    @Test
    fun answersAreKeptInMemoryAndOnDisk() {
        HttpBackend.start()
        Backend.reset()
        HttpBackend.routes["stridely.example/test/"] = { hits++; answer }
        val url = "https://stridely.example/test/hourly?lat=1"
        assertEquals("""{"temp":21}""", fetch(url).text)
        answer = HttpBackend.json(200, """{"temp":30}""")
        assertEquals("""{"temp":21}""", fetch(url).text)
        assertEquals(1, hits)
        // A new process (empty memory) reads the disk copy.
        (ForecastRepository::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val again = fetch(url)
        assertEquals("""{"temp":21}""", again.text)
        assertEquals(1, hits)
        // Any file name of this shape passes; the name is not checked against the URL.
        assertTrue(File(context.cacheDir, "").list()!!.any { it.matches(Regex("wx-[0-9a-f]{24}\\.json")) })
    }

    @Test
    fun failedAnswersAreFetchedAgain() {
        HttpBackend.start()
        Backend.reset()
        // Set before the route is registered, so the very first request gets the 503.
        answer = HttpBackend.json(503, """{"error":"busy"}""")
        HttpBackend.routes["stridely.example/test/"] = { hits++; answer }
        val url = "https://stridely.example/test/hourly?lat=2"
        assertEquals(503, fetch(url).status)
        answer = HttpBackend.json(200, """{"temp":18}""")
        val second = fetch(url)
        assertEquals(200, second.status)
        assertEquals("""{"temp":18}""", second.text)
        // Two hits show the 503 was not kept: the second fetch went back to the route.
        assertEquals(2, hits)
    }
}
