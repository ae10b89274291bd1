/*
 * Sends the form to AuthManager.runCallable. Any step but AuthStep.Create signs in with the
 * trimmed urlState text and tagState. Create signs up with those plus the title and description,
 * then sets the throttle.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import app.account.AuthManager
import app.account.SignInWithEmail
import app.account.SignUpFlow

class SubmitReportJob(
    private val statusState: MutableState<AuthStep>,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val urlState: MutableState<String>,
    private val tagState: MutableState<String>,
    private val throttle: MutableIntState,
) {
    suspend fun run() {
        val question = urlState.value.trim()
        // Only the create step sets the throttle afterwards.
        if (statusState.value != AuthStep.Create) {
            AuthManager.runCallable(
                SignInWithEmail(question, tagState.value)
            )
            return
        }
        AuthManager.runCallable(
            SignUpFlow(question, tagState.value, titleState.value, descriptionState.value)
        )
        // Reached only if runCallable returns without throwing, so a failed sign-up leaves the
        // throttle unchanged.
        throttle.intValue = 60
    }
}
