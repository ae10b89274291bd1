/*
 * Validates the form and then saves a run, returning a Pair where exactly one side is set. First,
 * AddRunScreen.validationMessage checks the flag and the personal-detail states. If it reports a
 * problem, the save is skipped. Otherwise AddRunScreen.saveRun receives the club name and every
 * state holder, and its result becomes the first element.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlin.coroutines.cancellation.CancellationException
import app.follow.AddRunScreen

suspend fun fetchClubCoroutine(
    flag: Boolean,
    nameState: MutableState<String>,
    surnameState: MutableState<String>,
    emailState: MutableState<String>,
    phoneState: MutableState<String>,
    codeState: MutableState<String>,
    birthState: MutableState<String>,
    genderState: MutableState<String>,
    clubName: String,
    screenState: MutableState<Any?>,
    progressState: MutableIntState,
    savingState: MutableState<Boolean>,
    resultState: MutableState<Any?>,
    errorState: MutableState<String?>,
    pendingState: MutableState<Any?>,
    loadingState: MutableState<Boolean>,
    successState: MutableState<Any?>,
    dataState: MutableState<Any?>,
    resultHolder: MutableState<Any?>
): Pair<Any?, String?> {
    val message = AddRunScreen.validationMessage(
        flag, nameState, surnameState, emailState, phoneState, codeState, birthState, genderState)
    // A non-null message means validation failed, so no save is attempted and the caller gets
    // Pair(null, message).
    if (message != null) return Pair(null, message)
    return try {
        val saved = AddRunScreen.saveRun(
            clubName, flag, nameState, screenState, progressState, savingState, resultState,
            surnameState, emailState, phoneState, birthState, codeState, errorState,
            pendingState, loadingState, successState, dataState, resultHolder)
        Pair(saved, null)
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation propagating instead of being reported as an
        // ordinary save error by the catch-all below.
        throw e
    } catch (e: Throwable) {
        // Any other failure is converted to user-facing text by AuthManager.errorMessage.
        Pair(null, AuthManager.errorMessage(e))
    }
}
