/*
 * Upload POSTs payload as JSON to a backend route, sending the current Firebase user's ID token as
 * a bearer header, and returns the decoded reply. A missing user or token, or any status outside
 * 200 to 299, is raised as an AuthException.
 */
package app.ui

import app.account.AuthException
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Fetch an ID token, POST to the Strava integration route, and decode JSON. */
class StravaUploader(
    private val payload: JSONObject,
) {
    suspend fun upload(): JSONObject {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
            ?: throw AuthException("Sign in first.")
        // Passing false lets Firebase return a cached token rather than forcing a refresh.
        val tokenResult = (firebaseUser.getIdToken(false) ?: throw AuthException("Sign in first.")).await()
        val token = tokenResult?.token ?: throw AuthException("Sign in first.")

        val connection = (URL("https://backend.example/api/rf-strava").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 12_000
            readTimeout = 30_000
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Authorization", "Bearer $token")
        }

        // The body must be written before responseCode is read, because reading the status sends
        // the request.
        connection.outputStream.use { stream -> stream.write(payload.toString().toByteArray(Charsets.UTF_8)) }
        // Failed responses are read from errorStream. A null stream leaves body null.
        val body = ((if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)
            ?.bufferedReader()
            ?.use { it.readText() })
        // An empty or unparseable body becomes an empty object, so an error falls back to the
        // default message.
        val json = runCatching { JSONObject(body.orEmpty()) }.getOrDefault(JSONObject())
        val succeeded = connection.responseCode in 200..299
        connection.disconnect()
        if (!succeeded) {
            throw AuthException(json.optString("error").ifEmpty { "Couldn’t reach Strava just now." })
        }
        return json
    }
}
