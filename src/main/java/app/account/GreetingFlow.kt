package app.account

import kotlinx.coroutines.CoroutineScope

/**
 * Launched by AuthStateHandler when a verified user first appears.
 */
class GreetingFlow {
    suspend operator fun invoke(scope: CoroutineScope)
    {
        // A failed call is ignored.
        runCatching { AuthManager.callFunction("hello", null) }
    }
}
