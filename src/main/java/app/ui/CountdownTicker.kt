/*
 * One call waits a second, then lowers a positive counter by one; a counter at zero or below is
 * left unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private suspend fun countdownTicker(counter: MutableIntState) {
    if (counter.intValue > 0) {
        delay(1000L)
        counter.intValue = counter.intValue - 1
    }
}
