/*
 * Runs GalleryImageSaver on the IO dispatcher. Back on the caller's dispatcher, it shows a short
 * toast saying whether the saver returned true.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun SavePictureCoroutine(context: Context, file: File) {
    val saved = withContext(Dispatchers.IO) {
        @Suppress("UNCHECKED_CAST") (GalleryImageSaver(context, file, null) as suspend CoroutineScope.() -> Boolean)(this)
    }
    Toast.makeText(
        context,
        if (saved) "Saved to your photos" else "Couldn’t save the picture.",
        Toast.LENGTH_SHORT,
    ).show()
}
