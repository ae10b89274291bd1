/*
 * Handles uncaught exceptions by writing a crash.json holding the shortened message, the stack
 * trace and Analytics.screenName.
 */
package app.analytics

import org.json.JSONObject
import java.io.File
import tech.albeza.app.App

class CrashReporter(
    val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val app: App
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            val payload = JSONObject()
                .put("m", throwable.toString().take(500))
                .put("stack", throwable.stackTraceToString().take(8000))
                .put("ctx", JSONObject().put("screen", Analytics.screenName))
            File(app.filesDir, "crash.json").writeText(payload.toString())
        }
        // Runs even if writing fails, since runCatching absorbs any error from the block above.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
