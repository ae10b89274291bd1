/*
 * Moves an unverified user to the Code step and copies their email. Unless the step was Create, it
 * then calls sendCode and sets cooldown to 60. If that fails, the previous step is restored.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.account.User

suspend fun sendCode(
    user: MutableState<User?>,
    step: MutableState<AuthStep>,
    email: MutableState<String>,
    cooldown: MutableIntState,
) {
    val currentUser = user.value ?: return
    // This early return on Code means repeated calls do not resend.
    if (currentUser.isVerified || step.value == AuthStep.Code) return
    val creatingSession = step.value == AuthStep.Create
    val previousStep = step.value
    email.value = currentUser.email
    step.value = AuthStep.Code
    if (creatingSession) return
    runCatching {
        AuthManager.callFunction("sendCode", null)
        cooldown.intValue = 60
    }.onFailure { step.value = previousStep }
}
