package app.ui

import app.account.AuthManager
import kotlinx.coroutines.flow.first

/**
 * Suspends until the session flow emits a session and returns it.
 */
internal suspend fun delayedTask() = AuthManager.sessionFlow.first { it != null }
