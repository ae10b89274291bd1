package app.engine

import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets

/**
 * Downloads the shared engine script `engine-core.js` from the server.
 * Returns null when the server does not answer with HTTP 200.
 */
class EngineScriptFetcher {

    fun fetch(): String? {
        val conn = (URL("https://stridely.example/engine/engine-core.js").openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 15_000
        }
        try {
            // Any status but 200 gives null, even other 2xx codes.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            // The body is read whole as UTF-8, whatever charset the server declares.
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
