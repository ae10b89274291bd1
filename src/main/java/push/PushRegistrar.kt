package push

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.tasks.await

/** Keeps this device's push token registered with the signed-in user (users/{uid}.push). */
object PushRegistrar {
    var appContext: Context? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The latest token, from Firebase Messaging or its rotation. */
    @Volatile
    var cachedToken: String? = null

    /** The user and token last registered; null makes the next registration run. */
    @Volatile
    var registeredKey: String? = null

    /** Gets the token when none is cached yet, then registers it. */
    suspend fun register() {
        if (cachedToken == null) cachedToken = runCatching { FirebaseMessaging.getInstance().token.await() }.getOrNull()
        registerPushToken()
    }

    /** Stores the token for the signed-in user, once per user and token. */
    suspend fun registerPushToken() {
        val token = cachedToken ?: return
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        if (registeredKey == "$uid:$token") return
        runCatching {
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(mapOf("push" to token), SetOptions.merge()).await()
            registeredKey = "$uid:$token"
        }
    }

    /** Removes the token from the signed-in user before signing out. */
    suspend fun unregister() {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        runCatching {
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(mapOf("push" to null), SetOptions.merge()).await()
        }
        registeredKey = null
    }
}
