/*
 * Works as a callback taking a LinkRequest: it clears the loading flag, shows the route, then
 * starts account linking in the given coroutine scope, passing it the shared state holders.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResetHandler(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val showRoute: MutableState<Boolean>,
    private val context: Context,
    private val errorText: MutableState<*>,
    private val lastUpdate: MutableState<*>,
    private val weather: MutableState<*>,
    private val alerts: MutableState<*>,
    private val statusText: MutableState<*>,
    private val units: MutableState<*>,
    private val preferences: MutableState<*>,
) : (LinkRequest) -> Unit {
    override fun invoke(x: LinkRequest) {
        isLoading.value = false
        showRoute.value = true
        // The launch returns at once, so invoke finishes before linking does, with both flags
        // already set.
        scope.launch { linkAccount(context, x, errorText, lastUpdate, weather, alerts, statusText, units, preferences, showRoute) }
    }
}
