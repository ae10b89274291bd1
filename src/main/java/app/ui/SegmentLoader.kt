package app.ui

/**
 * Fetches the [ClubRun]s for [query] and stores each one's run in [results] by its id.
 */
class SegmentLoader(private val query: String, private val results: MutableMap<String, RunPlan>) {
    suspend fun load() {
        // Any fetch failure leaves results unchanged, and a repeated id keeps the last run.
        runCatching { ClubApi.fetchClub(query).second }.getOrNull()?.forEach { clubRun -> results[clubRun.run.id] = clubRun.run }
    }
}
