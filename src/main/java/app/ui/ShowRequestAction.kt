package app.ui

import android.app.Activity
import app.account.AuthManager
import app.account.GoogleSignIn

/** Runs the sign-in call for the given activity through [AuthManager]. */
internal suspend fun showRequestAction(activity: Activity) {
  // Errors from the callable propagate to the caller uncaught.
  AuthManager.runCallable(GoogleSignIn(activity))
}
