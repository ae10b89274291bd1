package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.User
import kotlinx.coroutines.withTimeoutOrNull

/** For a verified user not yet in Name mode: waits up to four seconds for a verified session,
 * then switches to Name mode when [AuthManager.shouldAskForName] says so, else calls [fallback]. */
internal class ShowHintJob(
    private val fallback: () -> Unit,
    private val profileState: MutableState<User?>,
    private val modeState: MutableState<AuthStep?>,
) {
    suspend operator fun invoke() {
        val profile = profileState.value ?: return
        if (!profile.verified || modeState.value == AuthStep.Name) return

        // The timeout result is ignored; after four seconds it goes on whatever the session state.
        withTimeoutOrNull(4_000) { StatusPollJob().invoke() }
        // takeIf yields null when shouldAskForName is false, so run calls fallback instead.
        AuthManager.shouldAskForName().takeIf { it }?.let { modeState.value = AuthStep.Name }
            ?: run { fallback.invoke() }
    }
}
