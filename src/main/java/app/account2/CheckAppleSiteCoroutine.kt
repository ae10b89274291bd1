/*
 * Runs a SiteCheck callable for apple.com through AuthManager, ignoring its result.
 */
package app.account2

import app.account.AuthManager
import app.account.SiteCheck

internal suspend fun checkAppleSiteCoroutine() {
    AuthManager.runCallable(SiteCheck("apple.com"))
}
