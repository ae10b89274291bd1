package tech.albeza.app.live

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import app.ui.RouteRepository
import app.ui.RunfastApi
import app.ui.TapRepository
import backend.Backend
import backend.HttpBackend
import kotlinx.coroutines.tasks.await
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** Goes live on a run through LiveTracker and LiveService, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveTrackingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun goLiveTrackTapAndFinish() {
        HttpBackend.start()
        Backend.reset()
        val me = Backend.newAccount("ann@example.com", "secret1", "Ann Runner", true, "password")
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        // A 2-point route due east along the equator, about 1.11 km.
        Backend.write("runs/r1", mapOf("owner" to me.uid, "name" to "Park run", "p" to listOf(0.0, 0.0, null, 0.0, 0.01, null)), merge = false)

        val now = System.currentTimeMillis()
        runBlocking {
            LiveTracker.start(context, LiveTracker.Ride("r1", "", "Park run", "", null, now + 3 * 3_600_000L, now),
                mapOf("runId" to "r1", "plan" to mapOf("start" to "2026-12-16T06:00:00Z", "pace" to 360), "share" to mapOf("approved" to true)))
        }
        assertEquals(LiveTracker.Phase.Live, LiveTracker.state.value.phase)
        val sid = LiveTracker.state.value.ride!!.dayId
        assertTrue(sid.isNotEmpty())
        val started = shadowOf(context as Application).nextStartedService
        assertEquals("tech.windline.live.RUN", started.action)

        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = context.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val service = Robolectric.buildService(LiveService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        fun fix(lon: Double, t: Long) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 0.0; longitude = lon; accuracy = 5f; time = t; elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(lm).simulateLocation(fix(0.0, now))
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        shadowOf(lm).simulateLocation(fix(0.004, now + 60_000))
        ShadowLooper.idleMainLooper()
        runBlocking { LiveTracker.flush(context) }
        val s = LiveTracker.state.value
        assertEquals(0.445, s.km, 0.01)
        assertEquals(1.11, s.total, 0.01)
        assertEquals(0, s.queued)

        // A tap on the back from someone signed out.
        val conn = URL("https://pacehub.example/api/live/tap").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        conn.setRequestProperty("X-RunFast-Device", "dev1")
        conn.outputStream.use { it.write(JSONObject().put("pid", me.uid).toString().toByteArray()) }
        assertEquals(200, conn.responseCode)
        // The taps come back with the next batch of fixes.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        shadowOf(lm).simulateLocation(fix(0.005, now + 90_000))
        ShadowLooper.idleMainLooper()
        runBlocking { LiveTracker.tick(context) }
        assertEquals(1, LiveTracker.state.value.taps)
        assertEquals("A tap on the back", LiveTracker.state.value.tapLine)
        val who = runBlocking { TapRepository.loadLiveStats(sid, null) }
        assertEquals(1, who.count)
        assertEquals(1, who.anon)

        // The follow link and the live feed.
        val (slug, url) = runBlocking { RouteRepository.createShareLink(false) }
        assertEquals("https://app.example/f/$slug", url)
        val feed = runBlocking { RunfastApi.fetchLiveFeed(slug) }
        assertEquals("Ann Runner", feed.runners.single().name)
        assertEquals(0.556, feed.runners.single().km, 0.01)

        // Pause, resume, then on to the finish.
        runBlocking { LiveTracker.pause(context) }
        assertEquals("paused", Backend.read("live/$sid")!!["status"])
        runBlocking { LiveTracker.resume(context) }
        ShadowLooper.idleMainLooper()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        shadowOf(lm).simulateLocation(fix(0.01, now + 120_000))
        ShadowLooper.idleMainLooper()
        runBlocking { LiveTracker.tick(context) }
        assertEquals(LiveTracker.Phase.Off, LiveTracker.state.value.phase)
        assertEquals("You\u2019re at the finish. Live tracking has stopped.", LiveTracker.state.value.message)
        assertEquals("finished", Backend.read("live/$sid")!!["status"])
    }
}
