package app.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import app.analytics.Analytics

/**
 * Logs the follow-link screen and pre-fills the text box with a link from
 * the clipboard, but only when it both parses as a deep link and contains
 * the expected host.
 */
internal class PasteLinkCoroutine(
    private val context: Context,
    private val linkInfo: MutableState<String?>
) {
    suspend fun run() {
        Analytics.trackScreen(
            "/follow-link",
            "Follow a runner"
        )
        // Any failure while reading the clipboard becomes null, handled like an empty clipboard.
        val text = runCatching {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .primaryClip
                ?.getItemAt(0)
                ?.coerceToText(context)?.toString()
        }.getOrNull()
        // With no text, linkInfo keeps its current value.
        val id = text ?: return
        // Both checks run on the untrimmed text, and only the trimmed text is stored.
        if (DeepLinkParser.parseLink(id) != null && "app.example" in id)
            linkInfo.value = id.trim()
    }
}
