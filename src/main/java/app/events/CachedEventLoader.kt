package app.events

import android.content.Context
import app.runs.ui.RunUiUtils
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File

/**
 * Loads the copies of the given joined events that are saved on disk into [EventRepository.eventsById].
 * Events without a readable saved copy are skipped.
 */
class CachedEventLoader(
    private val events: List<Joined>,
    private val context: Context,
) {
    suspend fun CoroutineScope.load() {
        val found = events.mapNotNull { join ->
            runCatching {
                val key = join.key()
                val file = File(context.cacheDir, "event-${join.type}-${join.slug}.json")
                val text = file.readText()
                val parsed = RunUiUtils.parseTour(JSONObject(text))
                key to parsed
            }.getOrNull()
        }
        // When nothing is found, eventsById is left untouched.
        if (found.isEmpty()) return
        val current = EventRepository.eventsById.value
        // For a key already present, the copy from disk replaces it.
        val merged = if (current.isEmpty()) found.toMap() else current + found
        EventRepository.eventsById.value = merged
    }
}
