package app.account2

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.screens.Collections2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Google (kind 0) or Apple (any other kind) row of the sign-in methods: a connected provider
 * asks first, through a confirmation triple of title, message and action in [dialogState]; one
 * not yet connected connects straight away. The outcome shows in [connectedState].
 * ConnectionClickAction.java is the compiled form of this class.
 */
class ConnectionClickAction(
    private val connected: Boolean,
    private val scope: CoroutineScope,
    private val connectedState: MutableState<String?>,
    private val dialogState: MutableState<Triple<String, String, () -> Unit>?>,
    private val activity: Activity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> if (connected) {
                // Kind 2 sends DisconnectAction down its Google branch.
                dialogState.value = Triple("Disconnect Google?", "You\u2019ll sign in with your email and password instead.", DisconnectAction(scope, connectedState, 2))
            } else {
                Collections2.showMessage(scope, connectedState, { launchGoogleSiteCoroutine(activity) }, "Google is connected")
            }
            else -> if (connected) {
                dialogState.value = Triple("Disconnect Apple?", "You\u2019ll sign in another way you\u2019ve connected instead.", DisconnectAction(scope, connectedState, 1))
            } else {
                Collections2.showMessage(scope, connectedState, { launchAppleSiteCoroutine(activity) }, "Apple is connected")
            }
        }
    }
}

/**
 * Kind 0 removes the profile photo; kind 1 disconnects Apple; any other kind disconnects Google.
 * DisconnectAction.java is the compiled form of this class.
 */
class DisconnectAction(
    private val scope: CoroutineScope,
    private val state: MutableState<String?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> scope.launch { removeAvatarCoroutine(state) }
            1 -> Collections2.showMessage(scope, state, { checkAppleSiteCoroutine() }, "Apple is disconnected")
            else -> Collections2.showMessage(scope, state, { checkGoogleSiteCoroutine() }, "Google is disconnected")
        }
    }
}
