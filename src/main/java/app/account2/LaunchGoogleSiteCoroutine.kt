/*
 * Runs LinkGoogleAccount for the host activity through AuthManager and returns the callable's
 * result.
 */
package app.account2

import android.app.Activity
import app.account.AuthManager
import app.account.LinkGoogleAccount

internal suspend fun launchGoogleSiteCoroutine(host: Activity): Any? {
    return AuthManager.runCallable(LinkGoogleAccount(host))
}
