package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlin.coroutines.cancellation.CancellationException
import app.follow.AddRunScreen
import app.ui.RfEntry as RunFeedback

internal class RaceDetailLoader(
    private val slug: String,
    private val selected: MutableState<RunPlan?>,
    private val selectedLabel: MutableState<String?>,
    private val detail: MutableState<RunFeedback?>,
    private val timeText: MutableState<String?>,
    private val subtitle: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun load() {
        // Failures from the race loader are swallowed, so a network error looks the same as a race
        // that isn't there. A failed run lookup is shown; cancellation goes on to the caller.
        val runs = runCatching { ClubRunsLoader.loadRuns() }.onFailure { if (it is CancellationException) throw it }
        val resolved = runs.getOrNull()
            ?.firstOrNull { it.run.id == slug }
        selected.value = resolved?.run
        selectedLabel.value = resolved?.clubName
        runCatching { RaceRepository.fetchRaces() }.onFailure { if (it is CancellationException) throw it }
            .getOrNull()?.get(slug)?.let { tagline ->
            detail.value = tagline
            tagline.goal?.let { timeText.value = AddRunScreen.formatDuration(it.toInt()) }
            subtitle.value = tagline.tagline.orEmpty()
        }
        // The error depends only on the run lookup; race details may still fill in when it is set.
        val error = runs.exceptionOrNull()
        if (error != null) errorMessage.value = AuthManager.errorMessage(error)
        else if (resolved == null) errorMessage.value = "Tap I’m in on the club’s race first."
    }
}
