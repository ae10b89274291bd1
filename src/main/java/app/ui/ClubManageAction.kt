package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager

/**
 * Calls the `clubManage` function for a membership [action] on [clubId], then bumps
 * [refreshTick] so the screen refreshes. A failure's message goes to [errorTarget];
 * [busyTarget] is cleared either way.
 */
suspend fun ClubManageAction(
    clubId: String,
    uid: String,
    action: String,
    refreshTick: MutableIntState,
    errorTarget: MutableState<String?>,
    busyTarget: MutableState<String?>,
) {
    runCatching {
        // "manager-on" and "manager-off" both send action "manager" with an on flag; any other
        // "manager" prefix sends on = false.
        if (action.startsWith("manager")) {
            val on = action == "manager-on"
            AuthManager.callFunction(
                "clubManage",
                mapOf("club" to clubId, "action" to "manager", "uid" to uid, "on" to on),
            )
        } else {
            AuthManager.callFunction(
                "clubManage",
                mapOf("club" to clubId, "action" to action, "uid" to uid),
            )
        }
    }.onSuccess { refreshTick.intValue = refreshTick.intValue + 1 }
        .onFailure { errorTarget.value = AuthManager.errorMessage(it) }
    // Runs after success and failure alike, because runCatching keeps the failure from escaping.
    busyTarget.value = null
}
