/*
 * Downloads an image to the cache, then saves that file to the gallery, both on the IO dispatcher,
 * and reports the outcome with a short toast.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveImageAction(
    private val savedContext: Context,
    private val imageUrl: String,
) {
    suspend fun run() {
        val context = savedContext; val imageUrl = imageUrl
        val file = withContext(Dispatchers.IO) {
            DownloadImageToCache(context, imageUrl).run()
        }
        // A null file means the download threw, so the gallery step is skipped.
        if (file == null) { Toast.makeText(context, "Couldn’t save it. Try again.", Toast.LENGTH_SHORT).show(); return; }
        @Suppress("UNCHECKED_CAST")
        val saved = withContext(Dispatchers.IO, GalleryImageSaver(context, file, null) as suspend CoroutineScope.() -> Boolean)
        Toast.makeText(context, if (saved) "Saved to your pictures" else "Couldn’t save it. Try again.", Toast.LENGTH_SHORT).show()
    }
}
