/*
 * Picks the screen for a destination from an integer kind and hands it a navigation wrapper built
 * from payload. Kinds 0 to 8 cast payload to NavHostController, and every other kind casts it to
 * Context. A payload of the wrong type therefore fails the cast when that screen is composed. Each
 * wrapper is remembered with payload as the key, so it is rebuilt only when payload changes.
 * Missing route arguments fall back to an empty string or false, except that the run forms receive
 * null ids.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.clubs.renderClubScreen

// Content of one navigation destination: [kind] selects the screen, [payload] is the
// NavHostController, or the Context for the last destination.
class ScreenRoute(private val kind: Int, private val onBack: () -> Unit, private val payload: Any?) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (kind) {
            // A missing "id" argument reaches the screen as an empty string.
            0 -> app.runs.ui.RunUiUtils.renderRunMissingScreen((entry.arguments?.getString("id") ?: ""), onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 0) })
            1 -> app.clubs.ClubUiUtils.renderClubScreen((entry.arguments?.getString("slug") ?: ""), onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 1) })
            // This is the only destination that reads two arguments, the slug and the id.
            2 -> app.runs.ui.RunUiUtils.renderRunScreen((entry.arguments?.getString("slug") ?: ""), (entry.arguments?.getString("id") ?: ""), onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 2) })
            3 -> app.ui.goLiveScreen((entry.arguments?.getString("id") ?: ""), onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 3) })
            // The "stop" flag defaults to false when absent.
            4 -> app.ui.liveTrackingScreen(entry.arguments?.getBoolean("stop") ?: false, onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 4) })
            // Kinds 5, 6 and 8 share one form and differ only in which first two arguments are
            // non-null: none, the id, or the slug.
            5 -> app.follow.AddRunScreen.RunForm(null, null, onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 5) })
            6 -> app.follow.AddRunScreen.RunForm(entry.arguments?.getString("id"), null, onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 6) })
            // The wrapper integer does not follow kind from here on: this kind uses NavigatorTask
            // with 3, and kind 8 uses NavigatorAction with 7.
            7 -> app.ui.AuthScreen(onBack, remember(payload as NavHostController) { NavigatorTask(payload as NavHostController, 3) }, entry.arguments?.getBoolean("name") ?: false)
            8 -> app.follow.AddRunScreen.RunForm(null, entry.arguments?.getString("slug"), onBack, remember(payload as NavHostController) { NavigatorAction(payload as NavHostController, 7) })
            else -> app.screens.Collections2.AccountScreen(onBack, remember(payload as Context) { SettingsAction(payload as Context) })
        }
    }
}
