/*
 * Calls RouteRepository.createShareLink(true) inside runCatching and turns the Result into exactly
 * one toast: a long one on success, or a short one with AuthManager's message on failure.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope

/** Asks for a new share link, then tells the user by toast whether it worked. */
internal class ShareLinkToastCoroutine(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A thrown exception is caught here, so a failure reaches the user as a toast rather than
        // ending the coroutine.
        val result = runCatching {
            RouteRepository.createShareLink(true)
        }

        if (result.isSuccess) {
            // A duration of 1 is Toast.LENGTH_LONG, and the 0 below is LENGTH_SHORT.
            Toast.makeText(context, "Your link is new. Share it again with the people you want.", 1).show()
        }

        val error = result.exceptionOrNull()
        if (error != null) {
            val message = AuthManager.errorMessage(error)
            Toast.makeText(context, message, 0).show()
        }
    }
}
