/*
 * Puts a course list into a Compose state, fetching it from RaceApi only when none was supplied
 * and loading is forced.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ComradesLoader(private val items: List<*>?, private val forceLoad: Boolean, private val state: MutableState<Any?>) {
    suspend fun load(scope: CoroutineScope) {
        // With no force, null items still overwrite the state with null.
        if (items != null || !forceLoad) {
            state.value = items
            return
        }
        val race = try {
            RaceApi.fetchRace("comrades-demo")
        } catch (exception: Throwable) {
            // A failed load leaves the state as it is.
            return
        }
        state.value = race.course
    }
}
