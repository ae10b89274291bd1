/*
 * Imports a route for the given session and, on success, hands the details to
 * AddRunScreen.applyRouteDetails, which fills the form states. On failure, the exception message
 * goes into errorState instead.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen

internal suspend fun linkAccount(
    context: Context,
    session: JsonRequest,
    emailState: MutableState<String>,
    errorState: MutableState<String?>,
    passwordState: MutableState<Boolean>,
    confirmState: MutableState<Boolean>,
    linkedState: MutableState<Boolean>,
    scopeState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    loadingState: MutableState<Boolean>
) {
    runCatching {
        RouteRepository.clubsInstance.importRoute(context, session)
    }.onSuccess { details ->
        AddRunScreen.applyRouteDetails(emailState, errorState, passwordState, confirmState, linkedState, scopeState, messageState, details)
    }.onFailure { cause ->
        errorState.value = cause.message
    }
    // This runs after either outcome, so loading is always cleared once the import finishes.
    AddRunScreen.setDelegatedBoolean(loadingState, false)
}
