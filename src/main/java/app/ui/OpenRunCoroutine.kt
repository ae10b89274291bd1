package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.account.AuthManager

@Suppress("unused")
internal suspend fun openRunCoroutine(
    runId: String,
    navigator: k2.D_2,
    onFallback: () -> Unit,
    runsState: N.d0_2<List<RunPlan>?>,
    clubsState: N.d0_2<List<RfClub>?>,
    context: Context,
) {
    val signedIn = AuthManager.profileFlow.value?.verified == true
    // A signed-in user with either list still unloaded doesn't navigate yet. With only runs
    // missing it returns. With clubs missing it loads them and continues only if
    // RouteForecastLoader's loading state is then non-null.
    if (signedIn && (runsState.value == null || clubsState.value == null)) {
        if (clubsState.value == null) {
            // A failed load is swallowed, so the check below alone decides whether to go on.
            runCatching { ClubRunsLoader.loadRuns() }
            if (RouteForecastLoader.loadingState.value == null) return
        } else {
            return
        }
    }
    // Resolve against the loaded feeds so a club run opens even when it
    // isn't in the personal list; open the web link only when it's in neither.
    val fromFeed = ClubRunsLoader.runsFlow.value?.firstOrNull { it.run.id == runId }
    val route =
        when {
            // The personal list wins when the id is also in a club feed.
            runsState.value?.any { it.id == runId } == true -> "run/$runId"
            fromFeed != null -> "clubrun/${fromFeed.club}/$runId"
            else -> null
        }
    if (route != null) {
        navigator.l(route, NavigateOptions(28))
    } else {
        runCatching {
            val intent =
                N.T_2(5, 0.toByte())
                    .apply { (c as Intent).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1) }
                    .e()
            (intent.b as Intent).setData(Uri.parse("https://app.example/r/$runId"))
            b1.b_2.startActivity(context, intent.b as Intent, intent.c as Bundle?)
        }
        // Runs even when launching the web link threw.
        onFallback()
    }
}
