package app.account

import kotlinx.coroutines.CoroutineScope

/** Calls the "hello" function for the session the user is already signed into. */
internal class AuthHelloCoroutine(val scope: CoroutineScope) {
    /**
     * Returns normally even when the call fails, so callers cannot observe the outcome.
     */
    suspend operator fun invoke() {
        // Any failure is non-fatal and ignored.
        runCatching { AuthManager.callFunction("hello", null) }
    }
}
