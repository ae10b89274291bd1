/*
 * Buffers analytics records in memory until a flush takes them out. trackScreen and trackEvent
 * each add a short record to events through addEvent and a timestamped record to pendingEvents
 * through recordEvent. Each list is guarded by locking on the list itself and drops its oldest
 * entry once it holds more than MAX_QUEUE. flush does nothing while appContext is null; otherwise
 * it removes up to 25 entries from each of those two lists and all of queue under the same locks.
 */
package app.analytics

import android.content.Context
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object Analytics {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var appContext: Context? = null

    // In-memory, capped buffers.
    val events = ArrayList<JSONObject>()
    val pendingEvents = ArrayList<JSONObject>()
    val queue = ArrayList<JSONObject>()

    @Volatile
    var screenName: String =""

    var lastEventTime = 0L
    var source: String = "other"

    /**
     * Stores name as n, values as p and the current time as t; source is written under src into
     * the caller's values object itself, so that object is changed.
     */
    fun recordEvent(name: String, values: JSONObject) {
        synchronized(pendingEvents) {
            pendingEvents.add(
                JSONObject()
                    .put("n", name)
                    .put("p", values.put("src", source))
                    .put("t", System.currentTimeMillis())
            )
            // Example: the 201st add pushes the size to 201, so index 0 is removed and the 200
            // newest remain.
            if (pendingEvents.size > MAX_QUEUE) pendingEvents.removeAt(0)
        }
    }

    /**
     * Coarse per-screen view tracking.
     */
    @JvmStatic fun trackScreen(path: String, screenName: String) {
        // Set before the events are added, and @Volatile makes the new value visible to a crash
        // handler on another thread.
        this.screenName = screenName
        addEvent(JSONObject().put("n", "view").put("p", path))
        recordEvent("page.viewed", JSONObject().put("screen", screenName))
    }

    fun trackEvent(name: String, k: String?) {
        val e = JSONObject().put("n", name)
        k?.let { e.put("k", it) }
        addEvent(e)
        val values = JSONObject()
        k?.let { values.put("event", it) }
        recordEvent(name, values)
    }

    fun addEvent(event: JSONObject) {
        synchronized(events) {
            events.add(event)
            if (events.size > MAX_QUEUE) events.removeAt(0)
        }
    }

    suspend fun flush() {
        if (appContext == null) return

        val batchEvents: List<JSONObject>
        synchronized(events) {
            // take copies up to 25 entries, and clearing a sublist of that same length removes
            // exactly those; with 10 entries both steps handle 10.
            batchEvents = events.take(25).also { events.subList(0, it.size).clear() }
        }
        val pendingBatch: List<JSONObject>
        synchronized(pendingEvents) {
            pendingBatch =
                pendingEvents.take(25).also { pendingEvents.subList(0, it.size).clear() }
        }
        val queueBatch: List<JSONObject>
        synchronized(queue) {
            queueBatch = queue.toList()
            queue.clear()
        }
        if (batchEvents.isEmpty() && pendingBatch.isEmpty() && queueBatch.isEmpty()) return
    }

    internal const val PERIOD = 20_000L
    private const val MAX_QUEUE = 200
}
