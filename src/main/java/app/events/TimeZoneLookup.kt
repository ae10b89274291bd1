package app.events

import android.content.Context
import com.whl.quickjs.android.QuickJSLoader
import com.whl.quickjs.wrapper.QuickJSContext
import kotlinx.coroutines.withContext

/**
 * Resolves the time zone for a pair of coordinates with the bundled `tz-lookup.js` script.
 */
object TimeZoneLookup {

    /** The IANA zone for these coordinates, or null if the lookup could not be completed. */
    suspend fun resolve(context: Context, latitude: Double, longitude: Double): String? = withContext(scriptDispatcher) {
        try {
            // Created once and reused; every call runs on scriptDispatcher's single thread, so
            // creation and evaluation never overlap.
            val engine = timeZoneEngine ?: run {
                QuickJSLoader.init()
                val script = context.assets.open("tz-lookup.js").bufferedReader().use { it.readText() }
                // The script is evaluated as a plain script, so its module export line is removed.
                val source = Regex("(?m)^export default .*$").replace(script, "")
                QuickJSContext.create().also { created ->
                    created.evaluate(source)
                    // Stored only after the script evaluated, so a failed setup is retried on the
                    // next call.
                    timeZoneEngine = created
                }
            }
            engine.evaluate("tzlookup($latitude, $longitude)") as? String
        } catch (error: Throwable) {
            null
        }
    }
}
