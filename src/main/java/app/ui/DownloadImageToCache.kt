/*
 * Downloads an image URL into the cache's share folder, returning the file, or null when anything
 * throws.
 */
package app.ui

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class DownloadImageToCache(private val context: Context, private val imageUrl: String) {
    suspend fun run(): File? = try {
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // Fixed file name, so each download overwrites the previous one.
        File(dir, "runfast-200-finisher.jpg").also { f ->
            (URL(imageUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 12_000; readTimeout = 25_000
            }.inputStream.use { input -> f.outputStream().use { input.copyTo(it) } }
        }
    } catch (_: Throwable) { null }
}
