/*
 * Posts a JSON payload with the signed-in Firebase user's ID token as a bearer credential and
 * returns the parsed JSON reply. A missing user or token, or any non-2xx status, is raised as
 * AuthException.
 */
package app.ui

import app.account.AuthException
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class StravaUploader2(private val payload: JSONObject) {
    suspend fun upload(): JSONObject {
        val user = FirebaseAuth.getInstance().currentUser ?: throw AuthException("Sign in first.")
        val token = user.getIdToken(false)?.await()?.token ?: throw AuthException("Sign in first.")
        val conn = URL("https://api.example/api/rf-strava").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 12000
        conn.readTimeout = 20000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Authorization", "Bearer $token")
        conn.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
        var code = conn.responseCode
        // Non-2xx replies are read from errorStream, which can be null, and that leaves the body
        // null.
        val body = (if (code in 200..299) conn.inputStream else conn.errorStream)
            ?.let { input -> input.bufferedReader(Charsets.UTF_8).use { it.readText() } }
        // A missing or unparseable body falls back to an empty JSONObject, so the error lookup
        // below finds no field and the generic message is thrown.
        val parsed = runCatching { JSONObject(body ?: "") }.getOrDefault(JSONObject())
        code = conn.responseCode
        if (code !in 200..299) throw AuthException(parsed.optString("error").ifEmpty { "Couldn\u2019t reach Strava just now." })
        return parsed
    }
}
