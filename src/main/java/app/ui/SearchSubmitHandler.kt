/*
 * Handles a submitted name for a club member: it marks that member's uid in the shared name state,
 * clears any earlier message, and launches ClubManageAction in the given scope with the key, uid,
 * name and shared states.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchSubmitHandler(
    private val item: ClubMember,
    private val scope: CoroutineScope,
    private val nameState: MutableState<String?>,
    private val messageState: MutableState<String?>,
    private val key: String,
    private val passiveKind: androidx.compose.runtime.MutableIntState,
    private val kind: Int,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        // Both branches run the same steps, so kind has no effect on the outcome.
        when (this.kind) {
            0 -> {
            nameState.value = item.uid
            messageState.value = null
            scope.launch { ClubManageAction(key, item.uid, name, passiveKind, messageState, nameState) }
        }
            else -> {
            nameState.value = item.uid
            messageState.value = null
            scope.launch { ClubManageAction(key, item.uid, name, passiveKind, messageState, nameState) }
        }
        }
    }
}
