package app.ui

import android.content.Context
import androidx.compose.ui.graphics.Color
import app.account.AuthManager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.tasks.await
import tech.albeza.app.live.LiveTracker

/**
 * Repository for taps data access.
 *
 * Handles the user's taps preference in Firestore and live tap stats
 * from a Cloud Function.
 */
object TapRepository {

    /**
     * Four fixed avatar colours, opaque, given as ARGB hex.
     */
    val avatarColors: List<androidx.compose.ui.graphics.Color> = listOf(
        Color(0xFF2FA884), Color(0xFFE8B21E), Color(0xFFEE7A1F), Color(0xFFD3344A),
    )

    /** Formats a number with thousand separators for display. */
    fun formatCount(n: Int): String = NumberFormat.getIntegerInstance(Locale.UK).format(n)

    /** Persists a tap timestamp in local storage. */
    fun markTapped(context: Context, runId: String) {
        // Keyed by runId. A later tap on the same run overwrites the stored millisecond timestamp.
        context.getSharedPreferences("runfast.tapped", Context.MODE_PRIVATE)
            .edit().putLong(runId, System.currentTimeMillis()).apply()
    }

    /** Checks whether the current user has taps enabled in their Firestore profile. */
    suspend fun tapsEnabled(): Boolean {
        // Nobody signed in counts as taps enabled.
        val uid = AuthManager.profileFlow.value?.uid ?: return true
        // A failed read gives null here instead of throwing.
        val pref = runCatching {
            FirebaseFirestore.getInstance().collection("users").document(uid).get().await()
                .getBoolean("taps")
        }.getOrNull()
        // Only an explicit false disables. A missing field, a null, or a failed read all count as
        // enabled.
        return pref != false
    }

    /** Updates the user's taps preference in Firestore and syncs local tracker state. */
    suspend fun updateTaps(enabled: Boolean) {
        // When signed out, nothing is written and the tracker is left unchanged.
        val uid = AuthManager.profileFlow.value?.uid ?: return
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(
                mapOf("taps" to enabled, "updated" to System.currentTimeMillis()),
                SetOptions.merge(),
            )
            .await()
        // Runs only after the merge write succeeds. If await throws, the local tracker keeps its
        // old value.
        LiveTracker.setTaps(enabled)
    }

    /** Fetches live tap stats via the liveTaps Cloud Function. */
    suspend fun loadLiveStats(ghostId: String?, runId: String?): Who {
        // ghostId takes precedence. Without it, runId is sent even when it is null.
        val payload = if (ghostId != null) mapOf("sid" to ghostId) else mapOf("runId" to runId)
        // A reply that isn't a map yields count 0, anon 0 and no people.
        val reply = AuthManager.callFunction("liveTaps", payload) as? Map<String, Any?> ?: emptyMap()
        val count = (reply["count"] as? Number)?.toInt() ?: 0
        val anon = (reply["anon"] as? Number)?.toInt() ?: 0
        val people = (reply["people"] as? List<Any?>) ?: emptyList()
        // Entries that aren't maps are dropped. A missing name becomes "Someone", n defaults to 1
        // and last to 0.
        val named = people.mapNotNull { raw ->
            @Suppress("UNCHECKED_CAST")
            val person = raw as? Map<String, Any?> ?: return@mapNotNull null
            PersonInfo(
                name = person["name"] as? String ?: "Someone",
                n = (person["n"] as? Number)?.toInt() ?: 1,
                last = (person["last"] as? Number)?.toLong() ?: 0L,
                pid = person["pid"] as? String,
            )
        }
        return Who(count = count, anon = anon, people = named)
    }
}
