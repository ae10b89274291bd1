package app.account

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts { op:'disconnect' } to the rf-strava endpoint, authorised with [accessToken].
 * Returns the HTTP response code.
 */
internal class StravaDisconnect(private val accessToken: String) {
    /**
     * The connection blocks the calling thread, so this must run off the Android main thread.
     */
    suspend operator fun invoke(): Int {
        val conn = (URL("https://backend.example/api/rf-strava").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            // Timeouts are in milliseconds: 10 s to connect and 15 s per read. Exceeding either
            // throws SocketTimeoutException.
            connectTimeout = 10000
            readTimeout = 15000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $accessToken")
        }
        try {
            // use closes the stream even when write throws.
            conn.outputStream.use { out: OutputStream ->
                out.write("""{"op":"disconnect"}""".toByteArray(Charsets.UTF_8))
            }
            // The response code is returned as is; no status is treated as an error here.
            return conn.responseCode
        } finally {
            // Releases the socket along with any open response stream.
            conn.disconnect()
        }
    }
}
