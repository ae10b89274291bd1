/*
 * Stores the fetched item count in result, or null if the fetch throws.
 */
package app.ui

import androidx.compose.runtime.MutableState

suspend fun loadCount(result: MutableState<Int?>) {
    result.value = runCatching { RouteRepository.fetch().items.size }.getOrNull()
}
