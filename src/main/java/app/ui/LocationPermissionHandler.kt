/*
 * Handles the result map of a multiple-permission request. If either fine or coarse location was
 * granted, it passes its stored state and callbacks on to startTracking. Otherwise it only writes
 * an explanation to errorState.
 */
package app.ui

import android.Manifest
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LocationPermissionHandler(
    private val context: Context,
    private val liveState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val goalState: MutableState<Boolean>,
    private val enabledState: MutableState<LiveTarget?>,
    private val errorState: MutableState<String?>,
    private val onGranted: (String) -> Unit
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(r: Map<String, Boolean>) {
        // A missing key counts as denied, since only an explicit true passes.
        val fineGranted = r[Manifest.permission.ACCESS_FINE_LOCATION] == true
        if (fineGranted || r[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            startTracking(
                context,
                liveState,
                scope,
                goalState,
                enabledState,
                errorState,
                onGranted
            )
        } else {
            errorState.value =
                "RunFast needs your location while you're live, only while you're running. Allow it to go live."
        }
    }
}
