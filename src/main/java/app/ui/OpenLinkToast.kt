package app.ui

import android.content.Context
import android.widget.Toast
import app.account.AuthManager

/** Fetches a link and opens it when it is an https URL; shows the error
 *  as a toast when fetching fails. */
internal class OpenLinkToast(private val context: android.content.Context) {
    suspend fun run() {
        // A fetched link that is not https is dropped silently; only fetch failures show a toast.
        runCatching { RunRepository.fetchTitle() }.onSuccess { link ->
            // Only https links are opened.
            if (link.startsWith("https://")) openUrl(context, link)
        }.onFailure {
            Toast.makeText(context, AuthManager.errorMessage(it), Toast.LENGTH_SHORT).show()
        }
    }
}
