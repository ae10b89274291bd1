package app.account

import android.app.Activity
import app.analytics.Analytics
import app.clubs.ClubUiUtils

/**
 * Signs in with Apple through Firebase's `startActivityForSignInWithProvider`, or reuses an
 * auth result that is still pending from the last hour. Returns without error when the user
 * cancels the web flow. Rethrows a collision, disabled-user or network error as is and throws
 * AuthException for any other auth failure.
 */
internal class AppleSignInFlow(private val activity: Activity) {
    suspend operator fun invoke() {
        // Ask Apple for the email and name scopes.
        val scopes = P4.c_2.u().apply {
            a.putStringArrayList(
                "com.google.firebase.auth.KEY_PROVIDER_SCOPES",
                ArrayList(arrayOf("email", "name").toList()),
            )
        }
        val provider = P4.c_2(scopes.a, 18)

        // This try also covers awaiting the pending result, so a cancelled or failed pending
        // result is mapped by the catch below and never falls back to the provider flow. 3_600_000
        // ms is 60 × 60 × 1000, one hour.
        val result = try {
            // A pending auth result younger than an hour is awaited first; the provider
            // sign-in only starts when there is none or it yields no result.
            val cached = AuthManager.firebaseAuth.o.a.let { entry ->
                if (System.currentTimeMillis() - entry.b < 3_600_000L) entry.a else null
            }?.let { ClubUiUtils.awaitTask(it) as g4.A_2? }
            // This cast rejects null; the exception it throws is not f4.i_2, so it passes through
            // the catch unchanged.
            cached ?: ClubUiUtils.awaitTask(AuthManager.firebaseAuth.d(activity, provider)) as g4.A_2
        } catch (e: f4.i_2) {
            // e.a is the error code.
            when (e.a) {
                "ERROR_WEB_CONTEXT_CANCELED" -> return // user cancelled — leave the screen
                "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                "ERROR_USER_DISABLED",
                "ERROR_NETWORK_REQUEST_FAILED" -> throw e
                else -> throw AuthException("Apple didn’t confirm it’s you. Please try again.")
            }
        }
        // Decides below whether this counts as a signup or a sign-in.
        AuthManager.pendingSignIn = result.b?.d ?: false
        AuthManager.recordSignInTime()
        AuthManager.syncDisplayName(result)
        // A missing result.b or result.b.d counts as "signin", not "signup".
        Analytics.trackEvent(if (AuthManager.pendingSignIn) "signup" else "signin", null)
    }
}
