/*
 * Posts a tap for the given pid, with an optional code, as JSON, then turns the reply into a Sent
 * or throws an AuthException. send() picks exactly one identity header, writes the body, reads the
 * reply from the success or error stream, and treats the call as successful only when the status
 * is 2xx and the JSON has a true "ok" flag.
 */
package app.ui

import android.content.Context
import app.account.AuthException
import app.account.AuthManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a live tap to the server. A verified user sends with a Firebase
 * ID token; everyone else is identified by device.
 */
internal class LiveTapSender(
    private val context: Context,
    private val pid: String,
    private val code: String?,
) {

    suspend fun send(): Sent {
        val user = AuthManager.profileFlow.value
        // A token is requested only for verified profiles; any failure getting it yields null, and
        // the device id header is sent instead.
        val token = if (user?.verified == true) {
            runCatching {
                FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.await()?.token
            }.getOrNull()
        } else {
            null
        }

        val conn = URL("https://pacehub.example/api/live/tap").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 12_000
        conn.readTimeout = 15_000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept", "application/json")
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer $token")
        } else {
            conn.setRequestProperty("X-RunFast-Device", SessionApi.getDeviceId(context))
        }
        conn.outputStream.use { out ->
            out.write(
                JSONObject().put("pid", pid)
                    .also { if (code != null) it.put("code", code) }.toString().toByteArray(),
            )
        }
        val status = conn.responseCode
        // errorStream can be null, in which case text stays null and is parsed below as an empty
        // object.
        val text = (if (status in 200..299) conn.inputStream else conn.errorStream)
            ?.bufferedReader()?.use { it.readText() }
        conn.disconnect()
        // Missing or unparseable text becomes an empty object, so "ok" reads false; a 200 with a
        // non-JSON body therefore throws the generic connection message.
        val json = runCatching { JSONObject(text ?: "") }.getOrElse { JSONObject() }
        if (status !in 200..299 || !json.optBoolean("ok")) {
            // A non-empty server "error" string wins; otherwise the status picks the message, e.g.
            // a 429 with body {} gives the one-minute message.
            throw AuthException(
                json.optString("error").ifEmpty {
                    when (status) {
                        403 -> "They’ve turned taps on the back off."
                        429 -> "You can give them another in a minute."
                        404 -> "They aren’t live just now."
                        else -> "Couldn’t reach PaceHub. Check your connection and try again."
                    }
                },
            )
        }
        // count is null when the key is absent, so callers can tell a missing count from zero.
        return Sent(
            if (json.has("count")) json.optInt("count") else null,
            json.optBoolean("named"),
        )
    }
}
