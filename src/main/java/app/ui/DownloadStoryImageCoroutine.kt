package app.ui

import android.content.Context
import android.net.Uri
import java.io.File

/** Downloads a run's story image into the share cache folder, which is
 *  cleared first; returns null when the download fails.
 */
@Suppress("unused")
internal fun downloadStoryImageCoroutine(
    context: Context,
    shareId: String,
): File? {
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    // Only one story image is kept in the folder. If listing fails, cleanup is skipped.
    dir.listFiles()?.forEach(File::delete)
    val file = File(dir, "app-$shareId-story.jpg")

    return try {
        // The encoded id can't add path segments or query parts.
        val conn = java.net.URL("https://app.example/api/share/${Uri.encode(shareId)}/story.jpg").openConnection() as java.net.HttpURLConnection
        conn.connectTimeout = 12000
        conn.readTimeout = 25000
        // Only 200 is accepted; any other status is thrown and becomes null below.
        if (conn.responseCode == 200) {
            conn.inputStream.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            file
        } else {
            throw java.io.IOException("story ${conn.responseCode}")
        }
    } catch (e: Throwable) {
        null
    }
}
