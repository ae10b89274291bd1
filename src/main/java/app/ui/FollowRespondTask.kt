package app.ui

import androidx.compose.runtime.MutableIntState
import app.account.AuthManager
import app.compose.helpers.CommonHelpers

/**
 * Accepts a follow request from [followTarget], then bumps [followCounter]
 * whether or not that call succeeded.
 */
internal class FollowRespondTask(
    private val followTarget: Person?,
    private val followCounter: MutableIntState,
) {
    suspend fun run() {
        // Any failure from this block is discarded.
        runCatching {
            val pid = followTarget!!.pid
            AuthManager.callFunction("followRespond", mapOf("pid" to pid, "accept" to true))
        }
        // Runs after success or failure, so every call raises the counter by one.
        CommonHelpers.updateIntState(followCounter, followCounter.intValue + 1)
    }
}
