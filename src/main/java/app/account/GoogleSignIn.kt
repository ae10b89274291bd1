package app.account

import android.app.Activity
import app.analytics.Analytics
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

/**
 * Google sign-in via the Credential Manager / Sign-in With Google flow.
 *
 * Records whether the account is new and logs a "signup" or "signin" event.
 */
class GoogleSignIn(private val activity: Activity) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // No ID token: return without signing in.
        val idToken = AuthManager.requestGoogleIdToken(activity) ?: return
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // On a first Google sign-in this creates the Firebase account, which sets isNewUser below.
        val result = AuthManager.auth.signInWithCredential(credential).await()
        AuthManager.recordSignInTime()
        // A missing additionalUserInfo counts as a returning user, so it logs "signin".
        AuthManager.isNewUser = result.additionalUserInfo?.isNewUser == true
        Analytics.trackEvent(if (AuthManager.isNewUser) "signup" else "signin", null)
    }
}
