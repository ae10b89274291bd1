/*
 * Reloads the given Firebase user through AuthManager when invoked from a coroutine.
 */
package app.account

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CoroutineScope

class UserSyncFlow(private val user: FirebaseUser) {
    suspend operator fun invoke(scope: CoroutineScope)
    {
        AuthManager.reloadUser(user)
    }
}
