package app.ui

import helpers.AppHelpers
import app.account.AuthManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Loads the events listed by the `runsIn` function, joins them to the
 * user's clubs for name and colour, and publishes the result in [runsFlow].
 */
internal object ClubRunsLoader {
    private val runsState = MutableStateFlow<List<InRun>?>(null)
    val runsFlow: kotlinx.coroutines.flow.StateFlow<List<InRun>?> = runsState

    suspend fun loadRuns(): List<InRun> {
        // A response that is not a map returns an empty list and leaves runsFlow unchanged.
        val resp = AuthManager.callFunction("runsIn", emptyMap<String, Any?>()) as? Map<*, *> ?: return emptyList()
        // A failed club fetch does not fail the load; runs then carry a null name and colour.
        val clubs = runCatching { ClubApi.fetchMyClubs() }.getOrNull().orEmpty()
        val byId = clubs.associateBy { it.slug }
        val arr = (resp["runs"] as? List<*>).orEmpty()
        // Items that are not maps, lack a string id or club, or are rejected by parseRun are
        // skipped.
        return arr.mapNotNull { raw ->
            val r = raw as? Map<*, *> ?: return@mapNotNull null
            val id = r["id"] as? String ?: return@mapNotNull null
            // `parseRun` gets the list item with an empty `p` list and a blank owner filled in.
            val run = AppHelpers.parseRun(id, mapOf("p" to emptyList<Any?>()) + r.entries.associate { (k, v) -> k.toString() to v } + ("owner" to "")) ?: return@mapNotNull null
            val clubId = r["club"] as? String ?: return@mapNotNull null
            // Without `in`, date is null and weekly is false.
            val inInfo = r["in"] as? Map<*, *>
            val club = byId[clubId]
            InRun(run, clubId, club?.name, club?.colour,
                mine = r["mine"] == true,
                date = inInfo?.get("date") as? String,
                weekly = inInfo?.get("weekly") == true)
        }.also { runsState.value = it }
    }
}
