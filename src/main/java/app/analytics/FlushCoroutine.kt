/*
 * A coroutine body that runs Analytics.flush once and then finishes.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope

val flushCoroutine: suspend CoroutineScope.() -> Unit = {
    Analytics.flush()
}
