/*
 * Asks the backend to remove the follower by pid, swallowing any failure, then increments
 * countState whatever the outcome.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import app.account.AuthManager

class UnfollowAction(private val follower: Follower, private val countState: MutableIntState) {
    suspend operator fun invoke() {
        val pid = follower.p.pid
        runCatching { AuthManager.callFunction("followRemove", mapOf("pid" to pid)) }
        countState.value += 1
    }
}
