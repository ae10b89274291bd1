package app.util

import android.content.Context
import android.widget.Toast
import app.ui.shareRunAction
import app.ui.SaveImageAction

/** A picture at an https address, shared through the share sheet or saved to the user's pictures. */
object CardExport {
    /** Shares the picture at [url] with its line (app/ui/ShareRunAction.kt). */
    suspend fun share(context: Context, url: String?) {
        if (url == null || runCatching { shareRunAction(context, url) }.isFailure) {
            Toast.makeText(context, "Couldn’t share it. Try again.", Toast.LENGTH_SHORT).show()
        }
    }

    suspend fun saveToPhotos(context: Context, url: String?) {
        if (url == null) return
        SaveImageAction(context, url).run()
    }
}
