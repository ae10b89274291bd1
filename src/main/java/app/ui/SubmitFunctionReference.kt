/*
 * Acts as a function object, usable directly as a click handler. invoke bundles the email,
 * password, error, loading, result and step states into a SubmitReportJob. It passes that job,
 * with FormCallback(7), to SignInActions.submitForm along with the busy, message and success
 * states.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.shared.FormCallback
import kotlinx.coroutines.CoroutineScope

internal class SubmitFunctionReference(
    private val kind: Int,
    private val enabled: Boolean,
    private val busy: MutableState<Boolean>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<Boolean>,
    private val stepState: MutableIntState,
    private val scope: CoroutineScope,
    private val messageState: MutableState<String?>,
    private val successState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A tap while disabled, or while busy is true, does nothing.
        if (enabled && !busy.value) SignInActions.submitForm(scope, busy, messageState, successState, SubmitReportJob(emailState, passwordState, errorState, loadingState, resultState, stepState, null), FormCallback(7))
    }
}
