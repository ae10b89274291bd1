package app.ui

import androidx.compose.runtime.MutableState

/** Picks the club whose slug is [name] from the user's clubs; null when none matches or the load fails. */
private class FindByNameJob(
    private val name: String?,
    private val selectedState: MutableState<RfClub?>,
) {
    suspend operator fun invoke() {
        // A null name returns early and keeps the current selection.
        val target = name ?: return
        // A failed load sets null, same as no match.
        selectedState.value = runCatching { ClubApi.fetchMyClubs() }.getOrNull()?.firstOrNull { it.slug == target }
    }
}
