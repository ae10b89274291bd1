package app.engine

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.time.Instant
import kotlin.jvm.internal.Ref

// The disk copy of a fetched text (ForecastRepository.fetchText) is one JSON row:
// {"at": epoch ms when stored, "fetched": ISO instant of the fetch, "text": the body}.

/** The disk copy in [file]; null when there is none or it can't be read. */
internal fun readCacheFile(file: File): JSONObject? = runCatching { JSONObject(file.readText()) }.getOrNull()

/** The disk copy at any age, replayed after a transport error. */
internal fun readStaleCache(file: File): JSONObject? = readCacheFile(file)

/** Stores [text] in [file], stamped with now and with when it was fetched. */
internal fun writeCacheFile(file: File, fetched: Instant?, text: String) {
    file.writeText(JSONObject().put("at", System.currentTimeMillis()).put("fetched", fetched?.toString())
        .put("text", text).toString())
}

/**
 * The fetch callback of a forecast run: [tainted] is set when a stale disk copy stood in for the
 * network, and each fetch time is added to [flagged].
 */
internal fun appendSource(context: Context, tainted: Ref.BooleanRef, flagged: ArrayList<Instant>):
    (String, ForecastRepository.FetchResult) -> Unit = { _, result ->
    if (result.stale) tainted.element = true
    result.fetched?.let { synchronized(flagged) { flagged.add(it) } }
}
