/*
 * Change handler for a text field: keeps at most the first 40 characters of the input and resets
 * the flag state on every edit.
 */
package app.account2

import androidx.compose.runtime.MutableState

class InputLimiter(
	private val textState: MutableState<String>,
	private val flagState: MutableState<Boolean>,
	private val kind: Int
) : (String) -> Unit {

	override fun invoke(s: String) {
		when (kind) {
			0 -> {
				textState.value = s.take(40)
				flagState.value = false
			}

			else -> {
				textState.value = s.take(40)
				flagState.value = false
			}
		}
	}
}
