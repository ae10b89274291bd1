/*
 * Fetches the story JPEG for a share id from the share endpoint on the IO dispatcher and writes it
 * to one file in the cache's share folder. The optional run and version values become query
 * parameters. A non-200 status or any failure during the request or the copy yields null.
 */
package app.ui

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Downloads the server-rendered story card into the app cache and returns its File (or
 *  null). Clears the share cache dir first. */
internal class StoryImageDownloader(
    private val context: Context,
    private val shareId: String,
    private val runId: String?,
    private val version: Long?,
) {
    suspend fun download(): File? = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        // Emptying the folder first leaves only the newest image in it. A null listing is skipped.
        dir.listFiles()?.forEach { it.delete() }
        val out = File(dir, "runfast-${shareId}-story.jpg")
        runCatching {
            // With run "a b" and version 3 the query is run=a%20b&v=3. With neither value, no
            // question mark is added.
            val q = listOfNotNull(
                runId?.let { "run=" + Uri.encode(it) },
                version?.let { "v=$it" },
            ).joinToString("&")
            val url = "https://app.example/api/share/${Uri.encode(shareId)}/story.jpg" +
                if (q.isEmpty()) "" else "?$q"
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 12000
                readTimeout = 25000
            }
            if (conn.responseCode != 200) {
                val code = conn.responseCode
                conn.errorStream?.close()
                conn.disconnect()
                throw IOException("story $code")
            }
            conn.inputStream.use { inp -> out.outputStream().use { outp -> inp.copyTo(outp) } }
            out
        }.getOrNull()
    }
}
