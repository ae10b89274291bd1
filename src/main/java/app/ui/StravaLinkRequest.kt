/*
 * Gets the signed-in user's Firebase ID token and sends an authorized JSON POST. It reads the
 * reply body from the input or error stream, depending on the status. Failures surface as
 * AuthException, using the server's error text when there is any.
 */
package app.ui

import app.account.AuthException
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** POSTs op=link to the rf-strava endpoint and returns the "url" of the reply. */
internal class StravaLinkRequest {
    suspend operator fun invoke(): String {
        // With no signed-in user there is no token, so the call fails before any request is sent.
        val token = FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.await()?.token
            ?: throw AuthException("Sign in first.")
        val connection = (URL("https://app.example/api/rf-strava").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; connectTimeout = 12_000; readTimeout = 20_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $token")
            outputStream.use { it.write(JSONObject().put("op", "link").put("mobile", true).put("back", "runs").toString().toByteArray(Charsets.UTF_8)) }
        }
        val text = try {
            (if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        } finally {
            connection.disconnect()
        }
        // An empty or non-JSON body becomes an empty object, so the optString calls below return
        // empty strings instead of throwing.
        val body = runCatching { JSONObject(text ?: "") }.getOrNull() ?: JSONObject()
        if (connection.responseCode !in 200..299) throw AuthException(body.optString("error").ifEmpty { "Couldn’t reach Strava just now." })
        return body.optString("url")
    }
}
