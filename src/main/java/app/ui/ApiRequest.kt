/*
 * Sends one HTTP request to an api path on the IO dispatcher, optionally writing a JSON body, and
 * returns the parsed JSON reply. Any status outside 200..299 becomes an AuthException.
 */
package app.ui

import android.content.Context
import app.account.AuthException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Raw HTTP call to the service's /api endpoints.
 * Authenticated calls carry the session token as a Bearer header; without a
 * token, a device header is sent when a context is available.
 */
internal suspend fun ApiRequest(path: String, method: String, body: JSONObject?, authenticated: Boolean, context: Context?): JSONObject = withContext(Dispatchers.IO) {
    val bearer = if (authenticated) SessionApi.getAuthToken() else null

    val conn = (URL("https://trailmark.example/api$path").openConnection() as HttpURLConnection).apply {
        requestMethod = method
        connectTimeout = 12_000
        readTimeout = 15_000
        setRequestProperty("Accept", "application/json")
        // A null token falls back to the device header when a context exists; with neither, no
        // identity header is sent.
        if (bearer != null) setRequestProperty("Authorization", "Bearer $bearer")
        else if (context != null) setRequestProperty("X-RunFast-Device", SessionApi.getDeviceId(context))
    }
    body?.let {
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { out -> out.write(it.toString().toByteArray(Charsets.UTF_8)) }
    }
    val code = conn.responseCode
    // errorStream may be null, which yields an empty string.
    val raw = (if (code in 200..299) conn.inputStream else conn.errorStream)
        ?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { r -> r.readText() } }
        .orEmpty()

    if (code == 404) throw AuthException("That link isn’t working. Ask them to send it again.")
    if (code !in 200..299) {
        // A body that isn't JSON, or has an empty error field, falls back to the generic message.
        throw AuthException(runCatching { JSONObject(raw).optString("error").takeIf { it.isNotEmpty() } }.getOrNull()
            ?: "Couldn’t reach Trailmark. Check your connection and try again.")
    }
    // A blank 2xx body, such as a 204, returns an empty object.
    if (raw.isBlank()) JSONObject() else JSONObject(raw)
}
