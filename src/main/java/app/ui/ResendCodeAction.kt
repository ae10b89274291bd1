package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager

/** Re-sends the sign-in code, restarts the 60 s countdown and reports it. */
internal suspend fun resendCodeAction(
    countdownNum: MutableIntState,
    codeStatus: MutableState<String?>
) {
    AuthManager.callFunction("sendCode", null)
    // If sendCode throws, the countdown and status keep their old values.
    countdownNum.intValue = 60
    codeStatus.value = "New code sent."
}
