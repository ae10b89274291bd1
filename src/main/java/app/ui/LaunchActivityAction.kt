/*
 * Runs the Apple sign-in flow for the given activity through AuthManager.runCallable.
 */
package app.ui

import android.app.Activity
import app.account.AppleSignInFlow
import app.account.AuthManager

class LaunchActivityAction(private val activity: Activity) {
    suspend operator fun invoke() { AuthManager.runCallable(AppleSignInFlow(activity)) }
}
