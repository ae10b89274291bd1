/*
 * Waits three seconds, then clears a non-null message state; a null state returns at once.
 */
package app.account2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.clearAfterDelay(s: MutableState<String?>) {
	if (s.value != null) {
		delay(3000)
		s.value = null
	}
}
