package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import app.account.AuthManager
import app.account.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The club run card: `r200Join` / `r200Status` results mapped to a RunCard, or null when no run is showing.
object RunRepository {
    val statusKinds: List<String?> = listOf(null, "soon", "soon-in", "soon-nostrava", "live", "live-out",
        "live-nostrava", "live-done", "after-done", "after-short")
    /**
     * neverEqualPolicy makes every assignment notify observers, even when the new demo kind equals the
     * old one.
     */
    val statusState: MutableState<String?> = mutableStateOf(null, neverEqualPolicy())
    // Join the club run (`r200Join`) and return the updated card.
    suspend fun joinRun(): RunCard? {
        val result = AuthManager.callFunction("r200Join", emptyMap<String, Any?>())
        return parseStatus(result as? Map<*, *>)
    }

    suspend fun fetchStatus(demo: String?): RunCard? {
        // Without a demo value the call still sends an empty map, never null.
        val data = if (demo != null) mapOf("demo" to demo) else null
        val result = AuthManager.callFunction("r200Status", data ?: emptyMap<String, Any?>())
        return parseStatus(result as? Map<*, *>)
    }

    private fun parseStatus(data: Map<*, *>?): RunCard? {
        var card: RunCard? = null
        // Only a map whose `show` is exactly true builds a card; a non-map result, a missing key
        // or any other value returns null.
        if (data != null && data["show"] == true) {
            val action = data["action"] as? Map<*, *>
            val progress = data["progress"] as? Map<*, *>
            card = RunCard(
                name = data["name"] as? String ?: "The Ridgeway 200 by Northpeak",
                line = data["line"] as? String ?: "",
                actionKind = action?.get("kind") as? String ?: null,
                actionLabel = action?.get("label") as? String ?: null,
                km = (progress?.get("km") as? Number)?.toDouble() ?: null,
                target = (progress?.get("target") as? Number
                    ?: data["target"] as? Number)?.toDouble() ?: 200.0,
                card = (data["card"] as? String)?.takeIf { s -> s.startsWith("https://") },
                joined = data["joined"] == true,
                strava = (data["strava"] as? Map<*, *>)?.get("connected") == true
            )
        }
        return card
    }

    // The finisher card's page, for the card the server made for this runner.
    fun renderCard(context: Context, card: RunCard, profile: User?): String? =
        card.card?.let { "r200card?u=" + Uri.encode(it) }

    // Produces a run title off the main thread.
    suspend fun fetchTitle(): String {
        return withContext(Dispatchers.IO) {
            StravaLinkRequest()()
        }
    }
}
