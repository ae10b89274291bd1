/*
 * Bumps tick once, ten seconds after a tap time is set, so code reading tick sees a change.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import tech.albeza.app.live.LiveTracker

internal class TapCounter(private val tapAt: MutableState<LiveTracker.State>, private val tick: MutableState<Int>) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A tapAt of zero or below means no tap.
        if (tapAt.value.tapAt > 0L) {
            delay(10_000)
            tick.value = tick.value + 1
        }
    }
}
