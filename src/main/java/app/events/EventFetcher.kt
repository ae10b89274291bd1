/*
 * Requests one event by club and slug over HTTP, returning the status code with the body text for
 * any status.
 */
package app.events

import java.net.HttpURLConnection
import java.net.URL

class EventFetcher(private val club: String, private val eventSlug: String) {
    suspend fun fetch(): Pair<Int, String> {
        val url = "https://api.events.example/api/event/$club/$eventSlug"
        val connection = URL(url).openConnection() as HttpURLConnection
        // Connect times out after 15 s, each read after 30 s.
        connection.connectTimeout = 15000
        connection.readTimeout = 30000

        val responseCode = connection.responseCode
        // Error responses still carry a body worth returning
        val inputStream = if (responseCode in 200..299) {
            connection.inputStream
        } else {
            connection.errorStream
        }

        val body = try {
            inputStream?.bufferedReader()?.use { it.readText() }
        } finally {
            // Runs even if reading throws.
            connection.disconnect()
        }
        // A null error stream yields an empty body.
        return Pair(responseCode, body ?: "")
    }
}
