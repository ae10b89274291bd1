/*
 * Wraps two toggle actions as callable objects that carry their coroutine scope, Compose state and
 * callbacks. FindableToggle starts a SetFindableCoroutine on each switch change, and ToggleHandler
 * hands its state to enableLiveTracking when an activity result arrives.
 */
package app.ui

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FindableToggle(
    private val scope: CoroutineScope,
    private val isSettingFindable: MutableState<String?>,
    private val onToggle: (RfEntry?) -> Unit,
    private val findableState: RfEntry?,
    private val context: Context,
    private val findable: MutableState<String?>,
) {
    operator fun invoke(checked: Boolean) {
        // invoke returns without waiting, and each call starts a separate coroutine in the
        // supplied scope.
        scope.launch {
            SetFindableCoroutine(checked, isSettingFindable, onToggle, findableState, context, findable)()
        }
    }
}

internal class ToggleHandler(
    private val scope: CoroutineScope,
    private val isHelping: MutableState<Boolean>,
    private val isSettingHelping: MutableState<LiveTarget?>,
    private val anyFindable: MutableState<String?>,
    private val context: Context,
    private val onToggle: (String) -> Unit,
) {
    operator fun invoke(
        result: ActivityResult,
    ) {
        // The fully qualified name targets the package-level enableLiveTracking, passing the state
        // this handler was built with.
        app.ui.enableLiveTracking(
            scope,
            isHelping,
            isSettingHelping,
            anyFindable,
            context,
            onToggle,
        )
    }
}
