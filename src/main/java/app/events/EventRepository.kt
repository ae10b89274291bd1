package app.events

import android.content.Context
import app.runs.ui.RunUiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Loads events and keeps a copy of each on disk.
 *
 *   - try the network;
 *   - an I/O failure falls back to the copy on disk;
 *   - nothing saved → an error recorded for that one event, and the rest of the events keep showing.
 */
object EventRepository {

    var firestore: com.google.firebase.firestore.FirebaseFirestore? = null
    var appContext: Context? = null
    var initialized = false

    val joinedEvents = MutableStateFlow<List<Joined>>(emptyList())
    val eventsById = MutableStateFlow<Map<String, PublicEvent>>(emptyMap())
    val errorsById = MutableStateFlow<Map<String, String>>(emptyMap())

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun loadEvent(context: Context, club: String, eventSlug: String): PublicEvent {
        // An event the user has joined may already be loaded.
        val joined = joinedEvents.value.firstOrNull { j -> j.mine && j.type == club && j.slug == eventSlug }
        if (joined != null) {
            val cachedEvent = eventsById.value[joined.key()]
            if (cachedEvent != null) return cachedEvent
        }

        val file = File(context.cacheDir, "event-$club-$eventSlug.json")
        // Events and errors are keyed "club:slug", while the file name uses "club-slug".
        val key = "$club:$eventSlug"

        try {
            val (code, body) = withContext(Dispatchers.IO) { EventFetcher(club, eventSlug).fetch() }
            when (code) {
                200 -> Unit
                404 -> throw EventException("That event isn’t published, or the link is wrong.")
                410 -> throw EventException("This event was removed by its organiser.")
                else -> throw EventException("Trailmark answered $code. Try again in a moment.")
            }

            // Every 200 response overwrites the saved copy before it is parsed.
            withContext(Dispatchers.IO) { file.writeText(body) }
            val parsed = withContext(Dispatchers.Default) { RunUiUtils.parseTour(JSONObject(body)) }
            eventsById.update { it + (key to parsed) }
            // A successful fetch clears any earlier error for this event.
            errorsById.update { it - key }
            return parsed
        } catch (e: IOException) {
            // No connection: fall back to the saved copy below.
        } catch (e: EventException) {
            errorsById.update { it + (key to e.message!!) }
            throw e
        }

        val saved = withContext(Dispatchers.IO) { if (file.exists()) file.readText() else null }
        if (saved == null) {
            val error = EventException("No connection. Showing what was saved, if anything.")
            errorsById.update { it + (key to error.message!!) }
            throw error
        }

        // Unlike the network path, this leaves any earlier error for the key in place.
        val parsed = withContext(Dispatchers.Default) { RunUiUtils.parseTour(JSONObject(saved)) }
        eventsById.update { it + (key to parsed) }
        return parsed
    }
}
