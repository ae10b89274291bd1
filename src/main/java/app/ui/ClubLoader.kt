package app.ui

import androidx.compose.runtime.MutableState

// Uses the given runners, or, when demos are enabled, the demo club's latest 14 runners with a known position.
internal suspend fun ClubLoader(club: List<LiveRunner>?, loadDemos: Boolean, clubState: MutableState<List<LiveRunner>?>) {
    when {
        club != null -> clubState.value = club
        // A failed fetch leaves the earlier state untouched. Otherwise, runners without a last
        // position are dropped and the newest are kept first.
        loadDemos -> runCatching { RunfastApi.fetchClub("demo") }.getOrNull()?.let { d ->
            clubState.value = d.runners.filter { it.last != null }.sortedByDescending { it.lastAt }.take(14)
        }
        else -> clubState.value = null
    }
}
