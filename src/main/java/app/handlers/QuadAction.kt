/*
 * A click handler usable wherever a () -> Unit is expected, so a screen can pass it straight to a
 * button. Each call launches its own coroutine in the given scope.
 */
package app.handlers

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.ui.Person
import app.ui.RouteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Unblocks [person], then bumps [reload]; a failure goes to [message]. */
class QuadAction(
    private val scope: CoroutineScope,
    private val person: Person,
    private val message: MutableState<Any?>,
    private val reload: MutableIntState,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching { RouteRepository.setFollowBlock(person.pid, false) }
                .onFailure { message.value = AuthManager.errorMessage(it) }
            // Runs after success and failure alike, so whatever watches this counter reloads even
            // when the change was refused.
            reload.intValue += 1
        }
    }
}
