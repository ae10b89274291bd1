/*
 * Writes the current epoch milliseconds to the state every second until its coroutine is
 * cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class TimeTickerJob(private val ticker: MutableLongState) {
    suspend fun run() {
        while (true) {
            delay(1000)
            ticker.longValue = System.currentTimeMillis()
        }
    }
}
