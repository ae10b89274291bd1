package app.ui

import androidx.compose.runtime.MutableIntState
import app.account.AuthManager
import app.compose.helpers.CommonHelpers

/** Declines an incoming follow request, then bumps the counter even on failure. */
internal suspend fun followRespondAction(run: Person, counter: MutableIntState) {
  // Errors from the call are swallowed so the counter below always advances.
  runCatching {
    AuthManager.callFunction("followRespond",
                             mapOf("pid" to run.pid, "accept" to false))
  }
  CommonHelpers.updateIntState(counter, counter.intValue + 1)
}
