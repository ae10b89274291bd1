/*
 * Loads one run for editing. It fetches the run's document from the Firestore "runs" collection,
 * parses it with ParticipantCountListener.parseRun, and copies its fields into the given state
 * holders. For finished runs with no stored result, it also looks up posted feedback. Every path
 * after a non-null id ends by setting loadedState to true, and this only happens after the other
 * holders are filled.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.clubs.ClubUiUtils
import app.data.ParticipantCountListener
import app.follow.AddRunScreen
import com.google.firebase.firestore.FirebaseFirestore
import java.time.LocalDate

internal suspend fun loadRun(
    runId: String?,
    errorState: MutableState<String?>,
    loadedState: MutableState<Boolean>,
    runState: MutableState<RunPlan?>,
    titleState: MutableState<String>,
    ownerState: MutableState<String>,
    unusedState: MutableState<Boolean>,
    sportsState: MutableState<Set<Int>>,
    dateState: MutableState<LocalDate?>,
    locationState: MutableState<String>,
    timeState: MutableIntState,
    privateState: MutableState<Boolean>,
    notesState: MutableState<String>,
    routeState: MutableState<String?>,
    stravaState: MutableState<Boolean>,
    detailsState: MutableState<RunDetails?>,
    ratingState: MutableState<RunFeedback?>,
    ratingLabelState: MutableState<String>,
    commentState: MutableState<String>,
) {
    // A null id returns before loadedState is touched, so the caller's loaded flag keeps whatever
    // value it had.
    if (runId == null) return
    // runCatching turns a failed fetch into null, so a network failure takes the same error path
    // as a missing document.
    val doc =
        runCatching {
            ClubUiUtils
                .awaitTask(FirebaseFirestore.getInstance().collection("runs").document(runId).get())
        }.getOrNull()

    // The error path is taken for three cases: no document, a document with no data, or a parseRun
    // result of null.
    val run =
        doc
            ?.data
            ?.let {
                ParticipantCountListener.parseRun(runId, it)
            } ?: run {
            errorState.value = "This run couldn’t be opened."
            loadedState.value = true
            return
        }
    runState.value = run
    titleState.value = run.title
    ownerState.value = run.name

    unusedState.value = run.date == null
    // Repeated weekdays collapse in the set; for example, days [1, 1, 3] become {1, 3}.
    val weekdays = run.days.toSet()

    // With no weekdays stored, fall back to day 6.
    sportsState.value = if (weekdays.isEmpty()) setOf(6) else weekdays

    // An unparseable date string becomes null without raising an error.
    val date =
        run.date?.let {
            runCatching {
                LocalDate.parse(it)
            }.getOrNull()
        }
    dateState.value = date
    locationState.value = run.place
    timeState.intValue = run.pace
    privateState.value = run.isPrivate
    notesState.value = run.organizer
    routeState.value = run.routeName
    // Only the exact source "strava" sets the flag. A null source gives false.
    stravaState.value = run.source == "strava"
    // A null source is recorded as "file" in the summary.
    val summary =
        RunDetails(
            route = run.points,
            km = run.km,
            elevation = run.up,
            shape = run.thumb,
            club = run.name,
            via = run.source ?: "file",
        )
    detailsState.value = summary

    // Finished runs without a stored result look up the posted results.
    if (!run.isPast() || run.result != null) {
        loadedState.value = true
        return
    }
    // A failed fetch and a missing entry both give null. In that case the rating fields are left
    // unchanged, but loadedState is still set below.
    val feedback = runCatching { WeatherService.fetchRaces()[runId] }.getOrNull()
    if (feedback != null) {
        ratingState.value = feedback
        // The label is only replaced when a time is present. The time is converted to Int before
        // it is formatted.
        feedback.time?.let {
            ratingLabelState.value = AddRunScreen.formatDuration(it.toInt())
        }
        // A null comment is stored as an empty string.
        commentState.value = feedback.comment ?: ""
    }
    loadedState.value = true
}
