/*
 * Unregisters push, signs out, then calls after; an exception in either earlier step propagates
 * and skips after.
 */
package app.account2

import app.account.AuthManager
import push.PushRegistrar

internal suspend fun runAfterSync(
    after: () -> Unit
) {
    PushRegistrar.unregister()
    AuthManager.signOut()
    after()
}
