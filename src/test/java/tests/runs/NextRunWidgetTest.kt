/*
 * Checks under Robolectric that enabling the next-run widget makes its worker store a snapshot of
 * the account's next run, and that disabling it cancels that work. WorkManager is brought up by
 * hand. The backend is then started and emptied, a fresh account is signed in through Firebase
 * Auth and one run scheduled for every day is written, so the worker has a next start to find. The
 * test binds a widget id, sends the enable broadcast and polls the widget's shared preferences for
 * the snapshot JSON. It then sends the disable broadcast and reads the state of the unique
 * periodic work.
 */
package tests.runs

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.startup.AppInitializer
import androidx.work.WorkInfo
import androidx.work.WorkManagerInitializer
import androidx.work.WorkManager
import backend.Backend
import backend.HttpBackend
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.albeza.app.widget.NextRunWidgetReceiver

/**
 * The next-run widget placed on the home screen: its receiver schedules the worker (WorkManager,
 * started by the app's manifest), which stores the snapshot of my next run that the widget draws.
 */
@RunWith(RobolectricTestRunner::class)
class NextRunWidgetTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun placingTheWidgetRefreshesItsSnapshotOfMyNextRun() {
        // What the manifest's androidx.startup provider does when the app starts on a phone.
        AppInitializer.getInstance(ctx).initializeComponent(WorkManagerInitializer::class.java)
        HttpBackend.start()
        Backend.reset()
        val me = Backend.newAccount("ann@example.com", "secret1", "Ann Runner", true, "password")
        runBlocking { FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1").await() }
        // Days 0 through 6 cover the whole week, so the run always has a start within a day of
        // now.
        Backend.write("runs/r1", mapOf("owner" to me.uid, "name" to "Park run", "p" to listOf(-33.9, 18.4, null, -33.9, 18.41, null),
            "thumb" to listOf(-33.9, 18.4, -33.9, 18.41), "km" to 0.93, "tz" to "Africa/Johannesburg", "pace" to 360,
            "schedule" to mapOf("days" to (0..6).toList(), "time" to "07:00")), merge = false)

        val widgets = AppWidgetManager.getInstance(ctx)
        val receiver = ComponentName(ctx, NextRunWidgetReceiver::class.java)
        // Binding id 7 to the receiver's component gives the shadow widget manager one placed
        // widget before the enable broadcast arrives.
        shadowOf(widgets).bindAppWidgetId(7, receiver)
        ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(receiver))

        val prefs = ctx.getSharedPreferences("runfast.widget", 0)
        val until = System.currentTimeMillis() + 30_000
        // The snapshot is written asynchronously, so the loop idles the main looper and sleeps 100
        // ms between checks for up to 30 s; if it never appears, the error below fails the test.
        while (prefs.getString("snap", null) == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val snap = JSONObject(prefs.getString("snap", null) ?: error("no snapshot stored"))
        assertEquals("r1", snap.getString("id"))
        assertEquals("Park run", snap.getString("name"))
        assertFalse(snap.getBoolean("failed"))
        assertTrue(snap.getJSONArray("route").length() >= 2)
        // Removing the last widget stops the hourly refresh.
        ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(receiver))
        shadowOf(Looper.getMainLooper()).idle()
        // get() blocks on the returned future, and single() fails unless exactly one work is
        // enqueued under that name.
        val periodic = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("next-run-widget").get()
        assertEquals(WorkInfo.State.CANCELLED, periodic.single().state)
    }
}
