/*
 * Picks a destination for a run id and either navigates in-app or falls back to a custom tab on
 * the web link. For a verified profile it may first load the club runs and stops when the needed
 * data is still absent. The personal list wins over the club feed.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.account.AuthManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController

@Suppress("unused")
internal suspend fun openRunCoroutine(
    runId: String,
    navigator: NavHostController,
    onFallback: () -> Unit,
    runsState: MutableState<List<RunPlan>?>,
    clubsState: MutableState<List<InRun>?>,
    context: Context,
) {
    val signedIn = AuthManager.profileFlow.value?.verified == true
    // With clubs missing, loads runs and stops if RunsStore.runs is still null. With only runs
    // missing, it stops at once.
    if (signedIn && (runsState.value == null || clubsState.value == null)) {
        if (clubsState.value == null) {
            // runCatching swallows load failures; the RunsStore check below decides whether to go
            // on.
            runCatching { ClubRunsLoader.loadRuns() }
            if (RunsStore.runs.value == null) return
        } else {
            return
        }
    }
    // Resolve against the loaded feeds so a club run opens even when it
    // isn't in the personal list; open the web link only when it's in neither.
    val fromFeed = ClubRunsLoader.runsFlow.value?.firstOrNull { it.run.id == runId }
    val route =
        when {
            runsState.value?.any { it.id == runId } == true -> "run/$runId"
            fromFeed != null -> "clubrun/${fromFeed.club}/$runId"
            else -> null
        }
    if (route != null) {
        navigator.navigate(route) { NavBuilderCallback(28)(this) }
    } else {
        // Failure to launch the tab is swallowed, and onFallback still runs afterwards.
        runCatching {
            val intent =
                CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
            intent.intent.setData(Uri.parse("https://app.example/r/$runId"))
            ContextCompat.startActivity(context, intent.intent, intent.startAnimationBundle)
        }
        onFallback()
    }
}
