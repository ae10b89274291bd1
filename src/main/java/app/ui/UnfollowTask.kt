package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager

/**
 * Stops following [target]. On success the runner is dropped from the feed,
 * the other two states are cleared and a toast confirms it; otherwise the
 * error is shown as a toast.
 */
internal class UnfollowTask(
    private val context: android.content.Context,
    private val target: LiveRunner,
    private val followersState: MutableState<LiveFeed?>,
    private val followingState: MutableState<String?>,
    private val notifyState: MutableState<List<String>?>,
) {
    suspend fun run() {
        val pid = target.pid
        val err = runCatching { RunfastApi.unfollow(context, pid) }.exceptionOrNull()
        if (err == null) {
            // Removes every runner with this pid, keeps count as it was, and leaves a null feed
            // null.
            followersState.value = followersState.value?.let {
                it.copy(runners = it.runners.filterNot { r -> r.pid == pid }, count = it.count)
            }
            // The selection and the open group are cleared rather than edited.
            followingState.value = null; notifyState.value = null
            Toast.makeText(context, "Stopped following ${target.firstName}", Toast.LENGTH_SHORT).show()
        }
        // Runs only on failure, so the two toasts never both show.
        err?.let { Toast.makeText(context, AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show() }
    }
}
