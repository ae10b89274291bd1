/*
 * Wraps an unfollow as a no-argument callback a click can hold; invoking it launches
 * UnfollowAction in the given scope without waiting for it.
 */
package app.actions

import androidx.compose.runtime.MutableIntState
import app.ui.Follower
import app.ui.UnfollowAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Removes [follower] (followRemove), then bumps [reload]. */
class TripleAction(private val scope: CoroutineScope, private val follower: Follower, private val reload: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        scope.launch { UnfollowAction(follower, reload)() }
    }
}
