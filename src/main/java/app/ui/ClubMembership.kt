package app.ui

import app.account.AuthManager

object ClubMembership {
    // -- Club requests (clubs helper) -----------------------------------------------------------

    /** Sends an "add our club" request; the answer comes by e-mail. */
    suspend fun postRequest(request: Map<String, Any?>) {
        AuthManager.callFunction("clubRequest", request)
    }
}
