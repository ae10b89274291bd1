/*
 * Drives LiveTracker directly, without any screen, against the backend that LiveFixtures resets
 * before each test, where liveTrack calls go through the callables map. Each test goes live on run
 * r1 first so a session id exists; fixes then enter through add, and flush or tick send what is
 * queued. Two levers make sending fail: LiveDebug.offline, and swapping the liveTrack callable.
 * The assertions read the tracker's shared state flow and the stored session. The callables map
 * and the tracker outlive a single test, so tearDown puts the captured callable back before
 * cleanUp resets the tracker.
 */
package tests.live

import android.app.Application
import android.content.Context
import backend.Backend
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.albeza.app.live.LiveDebug
import tech.albeza.app.live.LiveService
import tech.albeza.app.live.LiveTracker
import tests.live.LiveFixtures.context
import tests.live.LiveFixtures.trackerFix

/** The rules live tracking rests on: the fix queue, the liveTrack errors, stopping by itself, restoring after the process dies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveTrackerRulesTest {
    /**
     * Captured once per test instance, so a test can wrap or replace the liveTrack handler and
     * still reach the real one.
     */
    private val liveTrack = Backend.callables["liveTrack"]!!

    @Before fun setUp() { LiveFixtures.runner() }

    /**
     * The handler is restored first. A test that ends while failWith is in force would otherwise
     * leave every later liveTrack call throwing.
     */
    @After fun tearDown() {
        Backend.callables["liveTrack"] = liveTrack
        LiveFixtures.cleanUp()
    }

    private fun state() = LiveTracker.state.value

    @Test
    fun queueKeepsTheNewest5000AndSendsThemInBatchesOf600() {
        val sid = LiveFixtures.goLive()
        LiveDebug.offline = true
        // Adds 5200 fixes with t from 0 to 5199 while offline. None can leave, so the queue trims
        // to the newest 5000, dropping t 0 through 199, and the rider is flagged as having no
        // signal.
        runBlocking { LiveTracker.add(context, (0 until 5200).map { trackerFix(it * 1e-6, it.toLong()) }) }
        assertEquals(5000, state().queued)
        assertTrue(state().noSignal)
        LiveDebug.offline = false
        val batches = mutableListOf<Int>()
        // Wraps the real handler to record each batch's size while still storing the fixes, so the
        // server copy can be checked afterwards.
        Backend.callables["liveTrack"] = { call -> batches += (call.map["fixes"] as List<*>).size; liveTrack(call) }
        runBlocking { LiveTracker.flush(context) }
        // The 5000 queued fixes go out in batches of at most 600: eight full batches make 4800,
        // and the last batch carries the remaining 200.
        assertEquals(List(8) { 600 } + 200, batches)
        assertEquals(0, state().queued)
        assertFalse(state().noSignal)
        val sent = LiveFixtures.fixesOnServer(sid)
        assertEquals(5000, sent.size)
        // The oldest surviving fix has t = 200, which confirms the trim dropped the oldest 200
        // fixes, not the newest.
        assertEquals(200L, sent.first()["t"])
    }

    @Test
    fun liveTrackErrors() {
        // Makes every later liveTrack call throw the given Functions code and message, until the
        // handler is set again.
        fun failWith(code: Code, message: String) {
            Backend.callables["liveTrack"] = { throw FirebaseFunctionsException(message, code, null) }
        }
        fun sendOne() = runBlocking { LiveTracker.add(context, listOf(trackerFix(0.001))) }

        // The session is gone or not ours: the ride ends with the server's words, or ours for a bare code.
        var sid = LiveFixtures.goLive()
        // Deleting the session document makes the real handler refuse the next fix.
        Backend.write("live/$sid", null, merge = false)
        sendOne()
        assertEquals(LiveTracker.Phase.Off, state().phase)
        assertEquals("This live session has ended.", state().message)

        // Each case starts a fresh session, since the case before it ended the ride and left the
        // phase Off.
        sid = LiveFixtures.goLive()
        // Merging another uid into the session makes the real handler treat it as belonging to
        // someone else.
        Backend.write("live/$sid", mapOf("uid" to "someone-else"), merge = true)
        sendOne()
        assertEquals(LiveTracker.Phase.Off, state().phase)
        assertEquals("This live session isn\u2019t yours.", state().message)

        LiveFixtures.goLive()
        // The message is only the code's name, so the expected text is the tracker's own wording
        // rather than that message.
        failWith(Code.PERMISSION_DENIED, "PERMISSION_DENIED")
        sendOne()
        assertEquals("This live session has ended, so live tracking has stopped.", state().message)

        LiveFixtures.goLive()
        failWith(Code.FAILED_PRECONDITION, "The race is closed.")
        sendOne()
        assertEquals(LiveTracker.Phase.Off, state().phase)
        assertEquals("The race is closed.", state().message)

        // No connection: the fix stays queued and the rider sees no signal, then it goes out.
        sid = LiveFixtures.goLive()
        // UNAVAILABLE counts as no connection: the ride stays live and the fix waits in the queue.
        failWith(Code.UNAVAILABLE, "unavailable")
        sendOne()
        assertEquals(LiveTracker.Phase.Live, state().phase)
        assertTrue(state().noSignal)
        assertEquals(1, state().queued)
        Backend.callables["liveTrack"] = liveTrack
        // With the real handler back, one tick sends the queued fix and clears the no-signal flag.
        runBlocking { LiveTracker.tick(context) }
        assertFalse(state().noSignal)
        assertEquals(1, LiveFixtures.fixesOnServer(sid).size)

        // Any other error: said, and the fix kept.
        failWith(Code.INTERNAL, "Server busy")
        // INTERNAL keeps the ride live and the fix queued even after another tick, and the error
        // is shown after a fixed prefix.
        sendOne()
        runBlocking { LiveTracker.tick(context) }
        assertEquals(LiveTracker.Phase.Live, state().phase)
        assertEquals(1, state().queued)
        assertTrue(state().message!!.startsWith("Couldn\u2019t send your position:"))
    }

    @Test
    fun stopsByItself3HoursAfterThePlannedFinish() {
        // The finishBy is already in the past, so the first tick finds the stop deadline passed.
        val sid = LiveFixtures.goLive(finishBy = System.currentTimeMillis() - 1)
        runBlocking { LiveTracker.tick(context) }
        assertEquals(LiveTracker.Phase.Off, state().phase)
        assertEquals("Live tracking stopped by itself, 3 hours after your planned finish.", state().message)
        // Stopping also marks the server session stopped, not just the local state.
        assertEquals("stopped", Backend.read("live/$sid")!!["status"])
    }

    @Test
    fun restartedServiceRestoresTheRideAndItsQueue() {
        val sid = LiveFixtures.goLive()
        // Offline, so the two fixes stay queued and end up in the saved store rather than on the
        // server.
        LiveDebug.offline = true
        runBlocking { LiveTracker.add(context, listOf(trackerFix(0.0, 1), trackerFix(0.001, 2))) }
        LiveDebug.offline = false
        // The process dies; Android restarts the sticky service with no intent.
        LiveFixtures.newProcess()
        val service = Robolectric.buildService(LiveService::class.java).create().get()
        // A null intent is how a restarted sticky service arrives. Restoring a live ride from the
        // store keeps the service sticky and brings back the ride, its session id and both queued
        // fixes.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1))
        assertEquals(LiveTracker.Phase.Live, state().phase)
        assertEquals(sid, state().ride!!.dayId)
        assertEquals(2, state().queued)
        // The restored queue is then sent like any other.
        runBlocking { LiveTracker.tick(context) }
        assertEquals(2, LiveFixtures.fixesOnServer(sid).size)

        // A saved ride past its finish is dropped with its store.
        LiveFixtures.goLive(finishBy = System.currentTimeMillis() - 1)
        // The ride saved by the goLive above is already past its finish, and after this reset only
        // the store still holds it.
        LiveFixtures.newProcess()
        val again = Robolectric.buildService(LiveService::class.java).create().get()
        // The expired ride is not restored: the service returns START_NOT_STICKY, the state has no
        // ride and the stored key is gone.
        assertEquals(android.app.Service.START_NOT_STICKY, again.onStartCommand(null, 0, 1))
        assertNull(state().ride)
        assertNull(context.getSharedPreferences("windline.live", Context.MODE_PRIVATE).getString("rf.live.v1", null))
    }
}
