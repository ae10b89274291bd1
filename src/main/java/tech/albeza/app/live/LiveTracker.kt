package tech.albeza.app.live

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.content.ContextCompat
import app.account.AuthManager
import app.analytics.Analytics
import app.live.alerts.LiveNotifications
import app.ui.RaceRepository
import app.ui.RouteRepository
import app.ui.RunfastApi
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Live tracking for the ride in progress.
 *
 * Owns the ride, the queue of recorded fixes (persisted under `rf.live.v1`)
 * and the `liveTrack` calls, and publishes one shared [state] for
 * [LiveService] and the screens. [flush] sends through a [Mutex], so batches
 * go out one at a time, in order.
 */
object LiveTracker {

    // MARK: - Types

    /**
     * Whether this device is tracking a ride.
     *
     * - [Off]: no ride is being tracked.
     * - [Live]: fixes are queued and sent.
     * - [Paused]: the session still exists, but new fixes are not queued.
     */
    enum class Phase { Off, Live, Paused }

    /** What the tracker keeps about the ride it's working on. */
    data class Ride(
        val tourId: String,
        /** Server session id. */
        val dayId: String,
        val name: String,
        val day: String,
        val code: String?,
        /** Epoch millis; after this the ride stops recording by itself. */
        val finishBy: Long,
        /** Epoch-millis start of this ride. */
        val started: Long,
    )

    /** Everything the screens and the service need to know about the live ride. */
    data class State(
        val phase: Phase = Phase.Off,
        val ride: Ride? = null,
        /** Distance recorded so far, as reported by the server. */
        val km: Double = 0.0,
        /** Total distance, as reported by the server; 0 until it has one. */
        val total: Double = 0.0,
        val offRoute: Boolean = false,
        /** When the server last confirmed a batch (epoch millis). */
        val lastSent: Long? = null,
        /** Fixes recorded but not yet sent. */
        val queued: Int = 0,
        /** The last send failed for lack of a connection. */
        val noSignal: Boolean = false,
        /** One line for the rider, e.g. why tracking stopped. */
        val message: String? = null,
        /** A start is in flight. */
        val starting: Boolean = false,
        val taps: Int = 0,
        /** Who tapped you on the back, or how many taps came in. */
        val tapLine: String? = null,
        /** When the last tap landed (epoch millis); 0 = none yet. */
        val tapAt: Long = 0L,
        /** Increments with every tap that lands. */
        val tapSeq: Int = 0,
        /** When this session started on the server (epoch millis); null until known. */
        val started: Long? = null,
    )

    /** One recorded position, as sent to `liveTrack`. */
    data class Fix(val lat: Double, val lon: Double, val acc: Double, val t: Long)

    // MARK: - State

    private val _state = MutableStateFlow(State())

    /**
     * The ride currently being tracked. [State.phase] is [Phase.Off] once the
     * ride has ended, the same as for a ride that never started.
     */
    val state: StateFlow<State> = _state

    private const val STORE = "rf.live.v1"

    // MARK: - In-memory state

    /**
     * Fixes recorded but not yet confirmed by the server, persisted by [save].
     * The list is also the lock that guards it.
     */
    private val queue = mutableListOf<Fix>()

    /** True once [restore] has run in this process; later calls do nothing. */
    private var restored = false

    /** Whether the ride is findable, once known; null otherwise. */
    @Volatile
    private var findable: Boolean? = null

    private val functions: FirebaseFunctions
        get() = FirebaseFunctions.getInstance()

    /**
     * True only for this exact tour and session while the phase is not Off.
     */
    fun isRiding(tourId: String, dayId: String): Boolean = _state.value.let {
        it.ride?.tourId == tourId && it.ride?.dayId == dayId && it.phase != Phase.Off
    }

    /** Lets only one flush talk to the server at a time. */
    private val sending = Mutex()

    // MARK: - Persistence (rf.live.v1)

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("windline.live", Context.MODE_PRIVATE)

    /**
     * Restores a ride saved by an earlier process. Runs once per process
     * (see [restored]); anything that can't be read counts as nothing to restore.
     */
    fun restore(context: Context) {
        // The flag is set before reading, so an unreadable store is not tried again in this
        // process.
        if (restored) return
        restored = true
        val raw = prefs(context).getString(STORE, null) ?: return
        try {
            val json = JSONObject(raw)
            val r = json.optJSONObject("ride") ?: return
            val tourId = r.getString("tourId")
            val dayId = r.getString("dayId")
            val name = r.getString("name")
            val day = r.getString("day")
            // optString gives "" for a missing key, so a missing, null or empty code all become
            // null.
            val code = r.optString("code").takeIf { !r.isNull("code") && it.isNotEmpty() }
            val finishBy = r.getLong("finishBy")
            val started = r.getLong("started")
            val ride = Ride(tourId, dayId, name, day, code, finishBy, started)
            // An expired ride is dropped together with its saved state.
            if (System.currentTimeMillis() > ride.finishBy) {
                // The saved ride is past finishBy, so it is removed and nothing is restored.
                prefs(context).edit().remove(STORE).apply()
                return
            }
            val queued = json.optJSONArray("queue") ?: JSONArray()
            synchronized(queue) {
                queue.clear()
                for (i in 0 until queued.length()) {
                    val fix = queued.getJSONArray(i)
                    // Each fix is stored as [lat, lon, acc, t], the same order save writes.
                    queue.add(Fix(fix.getDouble(0), fix.getDouble(1), fix.getDouble(2), fix.getLong(3)))
                }
            }
            // An unknown or missing phase falls back to Off.
            val phase = runCatching { Phase.valueOf(json.getString("phase")) }.getOrDefault(Phase.Off)
            val km = json.optDouble("km", 0.0)
            val total = json.optDouble("total", 0.0)
            // lastSent starts as null, so the first add after a restore flushes at once.
            _state.value = State(phase = phase, ride = ride, km = km, total = total, queued = synchronized(queue) { queue.size })
        } catch (e: Throwable) {
            // Unreadable: nothing to restore.
        }
    }

    private fun save(context: Context) {
        val s = _state.value
        val json = JSONObject()
        json.put("phase", s.phase.name)
        s.ride?.let { r ->
            val rj = JSONObject()
            rj.put("tourId", r.tourId)
            rj.put("dayId", r.dayId)
            rj.put("name", r.name)
            rj.put("day", r.day)
            rj.put("code", r.code ?: JSONObject.NULL)
            rj.put("finishBy", r.finishBy)
            rj.put("started", r.started)
            json.put("ride", rj)
        }
        json.put("km", s.km)
        json.put("total", s.total)
        val fixes = JSONArray()
        synchronized(queue) {
            for (f in queue) {
                fixes.put(JSONArray().put(f.lat).put(f.lon).put(f.acc).put(f.t))
            }
        }
        json.put("queue", fixes)
        // apply writes in the background; the in-memory queue is the copy that counts.
        prefs(context).edit().putString(STORE, json.toString()).apply()
    }

    // MARK: - Start / stop

    /**
     * Starts live tracking for [ride] through `liveStart`, sending [wire] as
     * the request. Without [wire] there is nothing to start.
     */
    suspend fun start(
        context: Context,
        ride: Ride,
        wire: Map<String, Any?>? = null,
    ) {
        if (wire == null) {
            setMessage(
                "Go live from a race or one of your runs.",
            )
            return
        }
        // Cleared before the call, so a failed start leaves findable null.
        findable = null
        _state.update { it.copy(starting = true) }
        val session: Ride
        try {
            val callable = functions.getHttpsCallable("liveStart").apply { setTimeout(20, TimeUnit.SECONDS) }
            val data = callable.call(wire).await().data
            // A reply without a string sid is handled as a failed start below.
            val dayId = (data as? Map<*, *>)?.get("sid") as? String ?: throw IOException("no session")
            findable = RaceRepository.cache.value?.get(ride.tourId)?.findable
            session = ride.copy(dayId = dayId)
        } catch (e: Exception) {
            _state.update { it.copy(starting = false) }
            setMessage(AuthManager.errorMessage(e))
            return
        } finally {
            _state.update { it.copy(starting = false) }
        }
        // Reads any ride saved by an earlier process before comparing it with the new session;
        // this does nothing if restore already ran.
        restore(context)
        setMessage(null)
        val current = _state.value
        // A different ride that is still running is stopped first, which tells the server and
        // clears it on this device. current was read before that, so fresh below still sees the
        // old ride.
        if (current.ride != null && (current.ride.tourId != session.tourId || current.ride.dayId != session.dayId) && current.phase != Phase.Off) stop(context)
        val fresh = current.ride != null && current.ride.tourId == session.tourId && current.ride.dayId == session.dayId && current.phase != Phase.Off
        // When the same session is started again, the original start time is kept.
        val live = if (fresh) session.copy(started = current.ride!!.started) else session
        _state.update { it.copy(phase = Phase.Live, ride = live, noSignal = false) }
        Analytics.trackEvent("live_start", session.tourId)
        save(context)
        try {
            // startForegroundService can throw when the app is not allowed to start a foreground
            // service.
            ContextCompat.startForegroundService(context, LiveService.intent(context, "tech.windline.live.RUN"))
        } catch (e: Exception) {
            // The service couldn't start: show the live notification instead.
            LiveNotifications.showLiveNotification(context, live)
        }
    }

    /** Ends tracking; with [notifyServer] the server is told first. */
    suspend fun stop(context: Context, notifyServer: Boolean = true) {
        val live = _state.value.ride ?: return
        // Queued fixes are sent before the server hears stop. A failed stop call is ignored, and
        // end always runs.
        flush(context, wait = true)
        if (notifyServer) {
            runCatching { call(live, action = "stop", fixes = emptyList()) }
        }
        end(context)
    }

    // MARK: - Ticking

    /**
     * Called on each tick of [LiveService]: after [Ride.finishBy] the ride
     * stops by itself, otherwise the queue is flushed.
     */
    internal suspend fun tick(context: Context) {
        val live = _state.value.ride ?: return
        if (System.currentTimeMillis() > live.finishBy) {
            setMessage("Live tracking stopped by itself, 3 hours after your planned finish.")
            stop(context)
            return
        }
        flush(context)
    }

    /**
     * Queues recorded fixes while the ride is [Phase.Live], and flushes
     * unless a batch was confirmed within the last 30 seconds.
     */
    internal suspend fun add(context: Context, fixes: List<Fix>) {
        if (fixes.isEmpty()) return
        // Fixes that arrive while paused or off are dropped, not queued.
        if (_state.value.phase != Phase.Live) return
        val counted = synchronized(queue) {
            queue.addAll(fixes)
            // Bound the queue: keep the newest 5000 fixes.
            if (queue.size > 5000) queue.subList(0, queue.size - 5000).clear()
            queue.size
        }
        _state.update { it.copy(queued = counted) }
        save(context)
        val lastSent = _state.value.lastSent
        // Example: a batch confirmed 20 s ago means no flush here; the fixes wait for the next
        // tick. If nothing was ever confirmed (lastSent null), it always flushes.
        if (lastSent != null && System.currentTimeMillis() - lastSent <= 30_000) return
        flush(context)
    }

    // MARK: - Flush / pause / stop / end

    /**
     * Sends the queue oldest-first in batches of up to 600 fixes. Only a
     * confirmed send removes anything; on any failure the fixes stay queued.
     */
    suspend fun flush(context: Context, wait: Boolean = false) {
        // Only one flush talks to the server at a time. Pause and stop wait for the one in flight,
        // so their fixes go out before the server hears them; any other caller leaves it to that one.
        if (!wait && sending.isLocked) return
        sending.lock()
        try {
            while (true) {
                val live = _state.value.ride ?: return
                // The batch is a copy taken under the lock, so add can keep appending while the
                // call is in flight.
                val batch = synchronized(queue) { ArrayList(queue.take(600)) }
                if (batch.isEmpty()) return
                try {
                    val data = call(live, action = "fix", fixes = batch)
                    // The server has the batch: drop it from the queue.
                    val drained = synchronized(queue) {
                        // Removes the entries of the snapshot just sent that are still queued;
                        // add may have trimmed some, or end cleared the queue, while the call was out.
                        queue.removeAll { f -> batch.any { it === f } }
                        queue.size
                    }
                    val now = System.currentTimeMillis()
                    val km = (data["km"] as? Number)?.toDouble()
                    val total = (data["total"] as? Number)?.toDouble()
                    val off = data["off"] as? Boolean ?: false
                    val serverStart = (data["started"] as? Number)?.toLong()
                    _state.update {
                        it.copy(
                            km = km ?: it.km,
                            total = total ?: it.total,
                            offRoute = off,
                            lastSent = now,
                            queued = drained,
                            noSignal = false,
                            message = null,
                            started = if (serverStart != null && serverStart > 0) serverStart else it.started,
                        )
                    }
                    heard(context, data["taps"] as? Map<*, *>)
                    // The rider has moved but the server hasn't reported a start:
                    // read it from the live feed.
                    if (_state.value.started == null && _state.value.km >= 0.05) {
                        val since = runCatching {
                            val sid = RouteRepository.createShareLink(false).first
                            RunfastApi.fetchLiveFeed(sid).runners.firstOrNull()?.started?.toEpochMilli()
                        }.getOrNull()
                        if (since != null) {
                            _state.update { it.copy(started = since) }
                            LiveService.refresh(context)
                        }
                    }
                    save(context)
                    LiveService.refresh(context)
                    // Saved and refreshed before this, so the last confirmed values are stored
                    // before end wipes them.
                    if (data["status"] == "finished") {
                        end(context, "You\u2019re at the finish. Live tracking has stopped.")
                        return
                    }
                } catch (e: FirebaseFunctionsException) {
                    when {
                        // gone is checked first. NOT_FOUND and PERMISSION_DENIED end the ride even
                        // if another branch would also match.
                        gone(e) -> end(context, goneMessage(e))
                        e.code == FirebaseFunctionsException.Code.FAILED_PRECONDITION -> end(context, e.message)
                        // Timeouts and lost connections only flag noSignal; the batch stays queued
                        // and is sent again later.
                        e.code == FirebaseFunctionsException.Code.UNAVAILABLE ||
                            e.code == FirebaseFunctionsException.Code.DEADLINE_EXCEEDED ||
                            e.cause is IOException -> noSignal(context)
                        else -> setMessage("Couldn\u2019t send your position: ${AuthManager.errorMessage(e)} RunFast keeps trying, and nothing is lost.")
                    }
                    // Any failure ends this flush; the remaining batches wait for the next tick or
                    // add.
                    return
                } catch (e: com.google.firebase.FirebaseNetworkException) {
                    noSignal(context)
                    return
                } catch (e: IOException) {
                    noSignal(context)
                    return
                } catch (e: Exception) {
                    // Anything else: say so, and keep the fixes.
                    setMessage("Couldn\u2019t send your position: ${AuthManager.errorMessage(e)} RunFast keeps trying, and nothing is lost.")
                    return
                }
            }
        } finally {
            sending.unlock()
        }
    }

    /** Pauses a live ride: sends what is queued, then tells the server. */
    suspend fun pause(context: Context) {
        val live = _state.value.ride ?: return
        if (_state.value.phase != Phase.Live) return
        // Paused is set before the flush, so add stops queueing while the remaining fixes go out.
        // Only then is the server told. A failed pause call is ignored.
        _state.update { it.copy(phase = Phase.Paused) }
        save(context)
        LiveService.refresh(context)
        flush(context, wait = true)
        runCatching { call(live, action = "pause", fixes = emptyList()) }
    }

    /** Resumes a paused ride and tells the server. */
    suspend fun resume(context: Context) {
        val live = _state.value.ride ?: return
        if (_state.value.phase != Phase.Paused) return
        _state.update { it.copy(phase = Phase.Live) }
        save(context)
        LiveService.refresh(context)
        runCatching { call(live, action = "resume", fixes = emptyList()) }
    }

    /** Checks a restored ride with the server and ends it if the session is gone. */
    suspend fun verify(context: Context) {
        restore(context)
        val live = _state.value.ride ?: return
        if (_state.value.phase == Phase.Off) return
        try {
            // An empty fix call is used as a probe. Only an answer that the session is gone ends
            // the ride; every other error is ignored.
            call(live, action = "fix", fixes = emptyList())
        } catch (e: FirebaseFunctionsException) {
            if (gone(e)) end(context, goneMessage(e))
        } catch (e: Exception) {
        }
    }

    /** Runs `liveTrack` with [action] and [fixes]; returns the response data, or an empty map. */
    private suspend fun call(ride: Ride, action: String, fixes: List<Fix>): Map<*, *> {
        // Debug switch that simulates having no signal.
        if (LiveDebug.offline) throw IOException("test: no signal")
        val json = fixes.map { f -> mapOf("lat" to f.lat, "lon" to f.lon, "acc" to f.acc, "t" to f.t) }
        val body = mapOf("sid" to ride.dayId, "action" to action, "fixes" to json)
        val func = functions.getHttpsCallable("liveTrack")
        func.setTimeout(15, TimeUnit.SECONDS)
        val data = func.call(body).await().data
        // A reply that is not a map becomes an empty map. flush then keeps its previous km and
        // total values, and treats the ride as not finished.
        return data as? Map<*, *> ?: emptyMap<Any?, Any?>()
    }

    private fun noSignal(context: Context) {
        _state.update { it.copy(noSignal = true) }
        LiveService.refresh(context)
    }

    /** True when the server says the session no longer exists. */
    private fun gone(e: FirebaseFunctionsException): Boolean =
        e.code == FirebaseFunctionsException.Code.NOT_FOUND ||
            e.code == FirebaseFunctionsException.Code.PERMISSION_DENIED ||
            (e.details as? Map<*, *>)?.get("stop") == true

    /** The server's message, unless it is empty or all in capitals. */
    private fun goneMessage(e: FirebaseFunctionsException): String {
        val message = e.message
        // A message that equals its own uppercase form is replaced, and so is one with no letters
        // at all, since it also equals its uppercase form.
        return if (message.isNullOrEmpty() || message == message.uppercase()) {
            "This live session has ended, so live tracking has stopped."
        } else message
    }

    /** Handles the tap counts from a send: new taps are announced with a line and a buzz. */
    private fun heard(context: Context, taps: Map<*, *>?) {
        taps ?: return
        // A reply without count keeps the previous total.
        val count = (taps["count"] as? Number)?.toInt() ?: _state.value.taps
        val newTaps = (taps["new"] as? Number)?.toInt() ?: 0
        // No new taps: only keep the count.
        if (newTaps <= 0) {
            _state.update { it.copy(taps = count) }
            return
        }
        val names = (taps["names"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        val now = System.currentTimeMillis()
        _state.update {
            val mine = names.filter { it.isNotBlank() }
            val line = when {
                mine.isEmpty() -> if (newTaps == 1) "A tap on the back" else "$newTaps taps on the back"
                else -> {
                    val shown = mine.take(3)
                    // extra counts against newTaps, not against the names. Example: names A, B, C,
                    // D with newTaps 5 gives "A, B, C and 2 others". Names A and B with newTaps 2
                    // gives "A and B".
                    val extra = newTaps - shown.size
                    val names1 = when {
                        extra > 0 -> shown.joinToString(", ") + " and $extra " + if (extra == 1) "other" else "others"
                        shown.size == 1 -> shown[0]
                        else -> shown.dropLast(1).joinToString(", ") + " and " + shown.last()
                    }
                    "$names1 gave you a tap on the back"
                }
            }
            it.copy(taps = count, tapLine = line,
            tapAt = now, tapSeq = it.tapSeq + 1)
        }
        // A short double buzz.
        runCatching {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(VibratorManager::class.java).defaultVibrator
            } else {
                context.getSystemService(Vibrator::class.java)
            }
            // Waveform: no delay, 45 ms on, 110 ms off, 45 ms on. A repeat index of -1 plays it
            // once.
            vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 45, 110, 45), -1))
        }
        LiveService.refresh(context)
        // The second refresh runs 10.5 s later on the main looper, even if the ride has ended by
        // then.
        Handler(Looper.getMainLooper()).postDelayed(Runnable { LiveService.refresh(context) }, 10_500)
    }

    /**
     * Sets whether this ride is findable, through `liveShare`; approval is
     * sent along with it.
     */
    suspend fun setFindable(value: Boolean) {
        val sid = _state.value.ride?.dayId ?: return
        if (sid.isEmpty()) return
        AuthManager.callFunction("liveShare", mapOf(
            "sid" to sid,
            "share" to mapOf("approved" to true, "findable" to value),
        ))
        // Updated only after liveShare returns. If the call throws, the old value stays and the
        // exception reaches the caller.
        findable = value
    }

    /** Ends the ride on this device: clears queue and state, keeps [message], stops [LiveService]. */
    internal fun end(context: Context, message: String? = _state.value.message) {
        findable = null
        synchronized(queue) { queue.clear() }
        // Everything resets to defaults except message, so phase becomes Off and the tap counters
        // go to zero. The save below then stores no ride, so a later restore returns early.
        _state.value = State(message = message)
        save(context)
        context.stopService(Intent(context, LiveService::class.java))
    }

    /** Shows [message] to the rider and reports it as an error event. */
    fun setMessage(message: String?) {
        _state.update { it.copy(message = message) }
        if (message != null) {
            Analytics.addEvent(JSONObject()
                .put("n", "error").put("t", "live").put("m", message.take(200)))
            Analytics.recordEvent("error", JSONObject()
                .put("topic", "live").put("message", message.take(200)))
        }
    }

    /** Turns taps on the back on or off for this session, through `liveShare`. */
    suspend fun setTaps(value: Boolean) {
        val sid = _state.value.ride?.dayId ?: return
        if (sid.isEmpty() || _state.value.phase == Phase.Off) return
        // Errors from liveShare are ignored here.
        runCatching { AuthManager.callFunction("liveShare", mapOf("sid" to sid, "taps" to value)) }
    }

}
