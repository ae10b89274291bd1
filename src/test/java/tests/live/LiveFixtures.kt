package tests.live

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.HttpBackend
import backend.Misc
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.MainActivity
import tech.albeza.app.live.LiveDebug
import tech.albeza.app.live.LiveTracker

/** What the live tests share: a signed-in runner with a run on the stand-in backend, and a tracker as in a new process. */
object LiveFixtures {
    val context: Application get() = ApplicationProvider.getApplicationContext()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A fresh backend with a verified runner signed in and run r1: a 2-point route due east along the equator, about 1.11 km. */
    fun runner(): Backend.Account {
        HttpBackend.start()
        Backend.reset()
        Misc.reset()
        FirebaseAuth.getInstance().signOut()
        newProcess()
        context.getSharedPreferences("windline.live", Context.MODE_PRIVATE).edit().clear().commit()
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit().clear()
            .putBoolean("onboarded", true).putBoolean("battery.asked", true).commit()
        val me = Backend.newAccount("ann@example.com", "secret1", "Ann Runner", true, "password")
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        Backend.write("runs/r1", mapOf("owner" to me.uid, "name" to "Park run", "p" to listOf(0.0, 0.0, null, 0.0, 0.01, null)), merge = false)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return me
    }

    /** Leaves no ride, banner, sponsor or release behind for the tests that run next in this JVM. */
    fun cleanUp() {
        newProcess()
        Misc.reset()
        app.ui.DeepLinkParser.pendingLink.value = null
    }

    /** The tracker as a new process finds it: nothing in memory, the store not yet read. */
    fun newProcess() {
        LiveDebug.offline = false
        val tracker = LiveTracker::class.java
        tracker.getDeclaredField("restored").apply { isAccessible = true }.setBoolean(LiveTracker, false)
        @Suppress("UNCHECKED_CAST")
        (tracker.getDeclaredField("_state").apply { isAccessible = true }.get(LiveTracker) as MutableStateFlow<LiveTracker.State>).value = LiveTracker.State()
        @Suppress("UNCHECKED_CAST")
        (tracker.getDeclaredField("queue").apply { isAccessible = true }.get(LiveTracker) as MutableList<LiveTracker.Fix>).let { synchronized(it) { it.clear() } }
    }

    /** Goes live on r1 as the go-live screen does, finishing by [finishBy]. */
    fun goLive(finishBy: Long = System.currentTimeMillis() + 3 * 3_600_000L): String {
        val now = System.currentTimeMillis()
        runBlocking {
            LiveTracker.start(context, LiveTracker.Ride("r1", "", "Park run", "", null, finishBy, now),
                mapOf("runId" to "r1", "plan" to mapOf("start" to "2026-12-16T06:00:00Z", "pace" to 360), "share" to mapOf("approved" to true)))
        }
        return LiveTracker.state.value.ride!!.dayId
    }

    fun fix(lon: Double, t: Long = System.currentTimeMillis()) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 0.0; longitude = lon; accuracy = 5f; time = t; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    fun trackerFix(lon: Double, t: Long = System.currentTimeMillis()) = LiveTracker.Fix(0.0, lon, 5.0, t)

    /** MainActivity as a notification or link opens it. */
    fun open(): Intent = Intent(context, MainActivity::class.java)

    @Suppress("UNCHECKED_CAST")
    fun fixesOnServer(sid: String): List<Map<String, Any?>> = Backend.read("live/$sid")!!["fixes"] as List<Map<String, Any?>>
}
