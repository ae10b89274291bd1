package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Refreshes the tick every second until the deadline has passed, then once more.
internal suspend fun CountdownLoop(deadline: MutableState<Long>, tick: MutableState<Long>) {
    while (deadline.value > System.currentTimeMillis()) {
        tick.value = System.currentTimeMillis()
        delay(1_000)
    }
    // This final tick lands at or after the deadline, even when the loop never ran, so readers see
    // the countdown as finished.
    tick.value = System.currentTimeMillis()
}
