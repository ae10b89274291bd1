package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Builds async Handler instances: API 28+ via Handler.createAsync, older versions via the
 * three-argument constructor, falling back to a plain Handler when that constructor is missing.
 */
object Handlers {
    @Volatile private var choreographer: Choreographer? = null

    /** ActionCallback on the main looper, or null when building its handler fails. */
    private val handlerResult: ActionCallback? = runCatching {
        ActionCallback(
            createHandler(Looper.getMainLooper())
        )
    }.getOrNull()

    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            method.invoke(null, looper) as Handler
        } else {
            try {
                val ctor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.java,
                )
                ctor.newInstance(looper, null, true) as Handler
            } catch (_: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
