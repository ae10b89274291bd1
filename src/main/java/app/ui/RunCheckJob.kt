package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.account.AuthManager

/** Runs the check for [item]; a failure is shown through [error]. [attempts] is bumped
 *  afterwards either way. */
internal suspend fun RunCheckJob(
    item: RunItem,
    error: MutableState<String?>,
    attempts: MutableIntState,
) {
    // Only a failure sets error; a success leaves any earlier message in place.
    runCatching { RunStore.instance.checkRun(item.id, false) }
        .exceptionOrNull()
        ?.let { error.value = AuthManager.errorMessage(it) }
    // Counts every attempt, failed or not.
    attempts.intValue += 1
}
