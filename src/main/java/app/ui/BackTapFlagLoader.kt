/*
 * Copies the repository's current taps-enabled flag into the shared Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class BackTapFlagLoader(private val source: MutableState<Boolean>) {
    suspend fun load() {
        source.value = TapRepository.tapsEnabled()
    }
}
