package app.ui

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await
import java.util.UUID

/** Who is calling the service's /api endpoints: the signed-in session, or this device. */
object SessionApi {
    /** The signed-in user's ID token (cached when fresh), or null when signed out. */
    suspend fun getAuthToken(): String? =
        FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.await()?.token

    /** This device's anonymous id (prefs "runfast" `pulse.anon`), made on first use. */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("runfast", Context.MODE_PRIVATE)
        return prefs.getString("pulse.anon", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("pulse.anon", it).apply()
        }
    }
}
