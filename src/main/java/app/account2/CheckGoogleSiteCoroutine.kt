/*
 * Runs a SiteCheck callable for google.com through AuthManager, ignoring its result.
 */
package app.account2

import app.account.AuthManager
import app.account.SiteCheck

internal suspend fun checkGoogleSiteCoroutine() {
    AuthManager.runCallable(SiteCheck("google.com"))
}
