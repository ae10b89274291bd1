package app.ui

import app.account.AuthManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Loads the user's race entries for runs, parsed to [RfEntry], and keeps the latest set in
 * [cache] keyed by run id.
 */
object RaceRepository {
    /**
     * null until the first successful fetch; an empty map means fetched with no run entries.
     */
    val cache = MutableStateFlow<Map<String, RfEntry>?>(null)

    /** The user's run registrations, keyed by run id. */
    suspend fun fetchRaces(): Map<String, RfEntry> {
        // A response that is not a map returns empty and leaves cache unchanged.
        val data = AuthManager.callFunction("raceEntry", mapOf("list" to true)) as? Map<String, Any?>
            ?: return emptyMap()
        return ((data["entries"] as? List<*>) ?: emptyList<Any?>())
            .mapNotNull { it as? Map<String, Any?> }
            .mapNotNull { e ->
                val id = (e["race"] as? Map<String, Any?>)?.get("id") as? String
                // Only "run:"-prefixed race ids are kept, keyed without the prefix ("run:abc"
                // becomes "abc"); with duplicate ids, the later entry wins in toMap.
                if (id?.startsWith("run:") == true) id.removePrefix("run:") to parseRun(e) else null
            }
            .toMap()
            .also { cache.value = it }
    }

    /** Refreshes [cache] if signed in and verified — no-op otherwise. Failures are swallowed. */
    suspend fun refreshRaces() {
        if (AuthManager.profileFlow.value?.verified != true) return
        // A failed fetch leaves cache as it was.
        runCatching { fetchRaces() }
    }

    /** Publishes (or unpublishes) a run and patches [cache] in place. Returns the parsed entry,
     *  or null when the server sent none. */
    suspend fun updateRun(runId: String, updates: Map<String, Any?>): RfEntry? {
        val result = AuthManager.callFunction("raceEntry", mapOf("runId" to runId) + updates) as? Map<String, Any?>
        val entry = (result?.get("entry") as? Map<String, Any?>)?.let(::parseRun)
        val current = cache.value.orEmpty()
        cache.value = when {
            // An explicit remove, or no entry in the reply, drops the run from cache.
            entry == null || updates["remove"] == true -> current - runId
            else -> current + (runId to entry)
        }
        return entry
    }

    private fun parseRun(e: Map<String, Any?>): RfEntry {
        // Non-numeric values become null; the goal is also null unless positive.
        fun i(v: Any?) = (v as? Number)?.toInt()
        // Blank strings are treated as absent.
        fun s(v: Any?) = (v as? String)?.takeIf { it.isNotBlank() }
        return RfEntry(
            goal = i(e["goal"])?.takeIf { it > 0 },
            tagline = s(e["tagline"]),
            live = e["live"] == true,
            findable = e["findable"] == true,
            updated = (e["updated"] as? Number)?.toLong(),
            resultTime = i((e["result"] as? Map<String, Any?>)?.get("time")),
        )
    }
}
