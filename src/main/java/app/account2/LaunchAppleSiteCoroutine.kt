/*
 * Runs LinkAppleAccount for the host activity through AuthManager and returns the callable's
 * result.
 */
package app.account2

import android.app.Activity
import app.account.AuthManager
import app.account.LinkAppleAccount

internal suspend fun launchAppleSiteCoroutine(host: Activity): Any? {
    return AuthManager.runCallable(LinkAppleAccount(host))
}
