/*
 * Turns a callback value into a state change and a coroutine launched in the given scope, and can
 * be passed wherever a one-argument function is expected.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.common.handleOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Callback shared by two handlers: [kind] 0 takes a flag, any other kind an output string. */
class ResultCallback(
    private val scope: CoroutineScope,
    private val state: MutableState<Any?>,
    private val target: MutableState<Any?>,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val enabled = value as Boolean
                // State is set at once, before applyToggle starts in the launched coroutine.
                state.value = true
                scope.launch {
                    applyToggle(enabled, target, state)
                }
            }
            else -> {
                // Like the Boolean cast above, this throws on any other value type.
                val out = value as String
                state.value = null
                scope.launch {
                    handleOutput(out, target)
                }
            }
        }
    }
}
