package app.engine

import android.content.Context
import app.events.scriptDispatcher
import com.whl.quickjs.wrapper.QuickJSContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the engine script `engine-core.js` on the device, in the JS engine on [scriptDispatcher].
 *
 * A run is a job of the script: `__wlStart(job, kind, input)` begins it, `__wlPoll(job)` answers
 * with the URLs it waits for, or with its result once done. The app fetches those URLs (through
 * the cached [ForecastRepository.fetchText]), settles each request with `__wlSettle` (see
 * [DispatchLambda] kind 0) and polls again.
 */
internal class Checkpoint private constructor(private val context: Context) {
    /** The JS engine with the engine script loaded, set on the first run. */
    lateinit var quickJs: QuickJSContext
    private val loading = Mutex()
    private val jobs = AtomicInteger()

    /** The forecast for [input] (points, start, pace, stops, sport); [onFetch] sees every fetch. */
    suspend fun runForecast(input: JSONObject, onFetch: (String, ForecastRepository.FetchResult) -> Unit): JSONObject =
        run("forecast", input, onFetch) ?: throw IOException("no forecast")

    /** The day summary for [input]; null when the script has none. */
    suspend fun runSummary(input: JSONObject, onFetch: (String, ForecastRepository.FetchResult) -> Unit): JSONObject? =
        run("summary", input, onFetch)

    // The script is downloaded once per process; a failed download is tried again on the next run.
    private suspend fun engine(): QuickJSContext = loading.withLock {
        if (!::quickJs.isInitialized) {
            val script = withContext(Dispatchers.IO) { EngineScriptFetcher().fetch() }
                ?: throw IOException("engine script unavailable")
            quickJs = withContext(scriptDispatcher) { QuickJSContext.create().also { it.evaluate(script) } }
        }
        quickJs
    }

    private suspend fun run(kind: String, input: JSONObject, onFetch: (String, ForecastRepository.FetchResult) -> Unit): JSONObject? {
        val js = engine()
        val job = jobs.incrementAndGet()
        var state = withContext(scriptDispatcher) {
            js.evaluate("__wlStart($job, ${JSONObject.quote(kind)}, ${JSONObject.quote(input.toString())})")
            poll(js, job)
        }
        while (!state.optBoolean("done")) {
            val requests = state.optJSONArray("requests")
            // A round with nothing to fetch and no result would never end.
            if (requests == null || requests.length() == 0) throw IOException("engine stalled")
            // The requests of a round are fetched together; a failure settles its request as -1.
            val settled = coroutineScope {
                (0 until requests.length()).map { requests.getJSONObject(it) }.map { r ->
                    async {
                        val url = r.getString("url")
                        r.getInt("code") to runCatching {
                            ForecastRepository.fetchText(context, url).also { onFetch(url, it) }.let { it.status to it.text }
                        }
                    }
                }.awaitAll()
            }
            state = withContext(scriptDispatcher) {
                // DispatchLambda kind 0 settles each request in the script.
                DispatchLambda(0, settled, this@Checkpoint).invoke()
                poll(js, job)
            }
        }
        state.optString("error").takeIf { it.isNotEmpty() && it != "null" }?.let { throw IOException(it) }
        return state.optJSONObject("result")
    }

    private fun poll(js: QuickJSContext, job: Int): JSONObject = JSONObject(js.evaluate("__wlPoll($job)") as String)

    companion object {
        @Volatile
        private var instance: Checkpoint? = null

        /** The app's one Checkpoint. */
        fun from(context: Context): Checkpoint = instance ?: synchronized(this) {
            instance ?: Checkpoint(context.applicationContext).also { instance = it }
        }

        /**
         * GET [url]: the status, the body (the error body for a failed status, empty without one)
         * and when it was fetched. A transport failure throws [IOException].
         */
        fun fetchRemoteText(url: String): Triple<Int, String, Instant> {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000; readTimeout = 20_000
            }
            try {
                val status = conn.responseCode
                val body = (if (status in 200..299) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }
                return Triple(status, body ?: "", Instant.now())
            } finally {
                conn.disconnect()
            }
        }
    }
}
