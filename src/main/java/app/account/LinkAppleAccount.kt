package app.account

import android.app.Activity
import app.clubs.ClubUiUtils

/**
 * Links Apple to the currently signed-in account through `startActivityForLinkWithProvider`.
 * Returns false if the user cancelled. Throws AuthException when no user is signed in or when
 * the Apple ID is already used by another account (ERROR_CREDENTIAL_ALREADY_IN_USE).
 */
internal class LinkAppleAccount(private val activity: Activity) {
    suspend operator fun invoke(): Boolean {
        // Checked before any web flow starts, so the Apple screen never opens without a signed-in
        // user.
        val user = AuthManager.firebaseAuth.f ?: throw AuthException("Please sign in again.")
        val scopes = P4.c_2.u().apply {
            a.putStringArrayList(
                "com.google.firebase.auth.KEY_PROVIDER_SCOPES",
                ArrayList(arrayOf("email", "name").toList()),
            )
        }
        val provider = P4.c_2(scopes.a, 18)
        try {
            ClubUiUtils.awaitTask(user.j(activity, provider)) as g4.A_2
        } catch (e: f4.i_2) {
            if (e.a == "ERROR_WEB_CONTEXT_CANCELED") return false
            if (e.a == "ERROR_CREDENTIAL_ALREADY_IN_USE")
                throw AuthException("That Apple ID is already used by another RunFast account.")
            // Every other error code is rethrown unchanged for the caller.
            throw e
        }
        // Reload the user so its provider list picks up the link, then refresh the provider state.
        ClubUiUtils.awaitTask(user.i())
        AuthManager.refreshProviderState()
        // True only after both the link and the reload have succeeded.
        return true
    }
}
