package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

// Finds the run by key among the fetched runs, falling back to the cached list for the same id;
// sets the error text when it's in neither or the fetch fails.
class ClubRunLookup(val errorText: MutableState<String?>, val runId: String, val runKey: String, val matchedRun: MutableState<ClubRun?>, val fromOtherList: MutableState<Boolean>) {
    suspend fun run() {
        // Cleared first so an earlier message doesn't outlive a successful lookup.
        errorText.value = null
        val result = runCatching {
            FetchClubRequest(runId).fetch().second
        }
        result.onSuccess { allRunBoards ->
            val ownRun = allRunBoards.firstOrNull { it.run.id == runKey }
            var cachedRun: ClubRun? = null
            // The cache is read only after a successful fetch that lacks the key; a failed fetch
            // leaves matchedRun as it was.
            if (ownRun == null) {
                val allMemberBoards = ClubApi.cache[runId] as? List<ClubRun> ?: emptyList()
                cachedRun = allMemberBoards.firstOrNull { it.run.id == runKey }
            }
            matchedRun.value = ownRun ?: cachedRun
            // True only when the match came from the cached list.
            fromOtherList.value = ownRun == null && cachedRun != null
            if (matchedRun.value == null) errorText.value = "This run isn’t on the club’s page any more."
        }
        result.onFailure { failure -> errorText.value = AuthManager.errorMessage(failure) }
    }
}
