/*
 * A coroutine body that calls Analytics.flush every PERIOD milliseconds (20 seconds) until its
 * coroutine is cancelled.
 */
package app.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

val periodicFlushCoroutine: suspend CoroutineScope.() -> Unit = {
    while (true) {
        delay(Analytics.PERIOD)
        Analytics.flush()
    }
}
