package app.ui

import app.account.AuthManager
import kotlinx.coroutines.flow.first

/** Suspends until the session flow reports a verified session, and returns it. */
internal class StatusPollJob {
    /**
     * Suspends forever if no verified session arrives; ShowHintJob caps it with a timeout.
     */
    suspend operator fun invoke() = AuthManager.sessionFlow.first { it.loaded }
}
