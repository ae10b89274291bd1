package app.events

import com.whl.quickjs.wrapper.QuickJSContext
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

/**
 * Dispatcher backed by a single thread, on which all QuickJS evaluation runs.
 */
internal val scriptDispatcher = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "Trailmark-QuickJS").apply { isDaemon = true }
}.asCoroutineDispatcher()

/** The QuickJS context with the time zone script loaded, created on first use. */
internal var timeZoneEngine: QuickJSContext? = null
