/*
 * Refreshes nowState with the current time every 30 seconds until cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import java.time.Instant

private suspend fun TimestampTicker(nowState: MutableState<Instant>) {
    while (true) {
        delay(30_000)
        nowState.value = Instant.now()
    }
}
