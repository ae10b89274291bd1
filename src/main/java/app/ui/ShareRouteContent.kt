package app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.share.ShareScreen
import app.theme.appColors

/**
 * Content of two destinations: the share chooser (kind 0), or a screen that
 * opens a shared link by its id and shows a spinner meanwhile.
 */
internal class ShareRouteContent(
    val kind: Int,
    val navController: NavHostController,
    val context: Context,
    val onBack: () -> Unit,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The chooser does not use the entry or the animation scope.
        if (kind == 0) {
            ShareScreen(onBack) { ref -> navController.navigateTo(context, ref) }
            return
        }
        // A missing id argument is still passed on, as an empty string.
        val id = entry.arguments?.getString("id") ?: ""
        val forecasts by RouteForecastLoader.loadingState.collectAsState()
        val runs by ClubRunsLoader.runsState.collectAsState()
        // Resolves the link's id against both lists, again each time either one changes.
        LaunchedEffect(forecasts, runs) {
            // A change in either list cancels a call that is still running before it starts again.
            openSharedLink(id, navController, onBack, forecasts, runs, context)
        }
        Box(
            Modifier.fillMaxSize().background(appColors().background),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = AccentColor)
        }
    }
}
