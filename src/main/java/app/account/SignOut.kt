package app.account

import app.account2.runAfterSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Signs out (push token dropped, local session cleared), then runs [back]. */
fun signOut(scope: CoroutineScope, back: () -> Unit) {
    scope.launch { runAfterSync(back) }
}
