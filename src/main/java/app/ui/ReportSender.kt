/*
 * Posts a user report as JSON to the support endpoint and returns the text to show the user. It
 * attaches a bearer ID token only for verified profiles, writes the body, then reads the response
 * or error stream. A 2xx reply becomes the server's message or a default, and any other status
 * becomes an AuthException.
 */
package app.ui

import app.account.AuthException
import app.account.AuthManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ReportSender(
    private val kind: String,
    private val reportId: String,
    private val reason: String,
    private val note: String
) {
    suspend fun send(): String {
        // Only a verified profile sends its ID token; if fetching it fails,
        // the report is sent without one.
        val verified = AuthManager.profileFlow.value?.verified == true
        val idToken = if (!verified) null else runCatching {
            val user = FirebaseAuth.getInstance().currentUser ?: return@runCatching null
            user.getIdToken(false).await()?.token
        }.getOrNull()
        val code: Int
        val body: String
        val conn = (URL("https://paceline.example/api/support/report")
            .openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            // The connect timeout is 12 seconds and the read timeout is 15 seconds.
            connectTimeout = 12_000
            readTimeout = 15_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            if (idToken != null) setRequestProperty("Authorization", "Bearer $idToken")
        }
        conn.outputStream.use {
            it.write(JSONObject().apply {
                put("kind", kind); put("id", reportId); put("reason", reason)
                val n = note.trim()
                // A blank note is left out, and any other note is trimmed and cut to 1000
                // characters.
                if (n.isNotEmpty()) put("note", n.take(1000))
            }.toString().toByteArray(Charsets.UTF_8))
        }
        code = conn.responseCode
        val text = runCatching {
            // Non-2xx bodies come from errorStream, which may be null. A null stream or a failed
            // read leaves the body empty.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            stream?.bufferedReader()?.use { it.readText() }
        }.getOrNull()
        conn.disconnect()
        body = text ?: ""
        // A body that is not JSON becomes an empty object, so optString returns empty and the
        // default texts apply.
        val json = runCatching { JSONObject(body) }.getOrElse { JSONObject() }
        return if (code in 200..299) json.optString("message")
            .ifEmpty { "Thanks for telling us. A person looks at every report within 24 hours." }
        else throw AuthException(
            json.optString("error").ifEmpty {
                // This runs only when the server sent no error text, and only 404 and 429 get
                // their own wording.
                when (code) {
                    404 -> "That’s no longer on PaceLine."
                    429 -> "That’s a lot of reports. Try again in an hour."
                    else -> "Couldn’t send the report. Check your connection and try again."
                }
            }
        )
    }
}
