/*
 * Chooses the content of a navigation destination by caseIndex. Case 0 shows WelcomeScreen with
 * two StartupNavigation actions, and any other value shows MainScreen with the same controller.
 */
package app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.welcome.WelcomeScreen
import app.ui.StartupNavigation as NavigationAction
import app.ui.screens.MainScreen

class NavGraphLambda(
    private val navController: NavHostController,
    private val caseIndex: Int,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (this.caseIndex) {
            0 -> {
                // remember keyed on navController keeps the same two actions across recompositions
                // and builds new ones only when the controller changes. The codes 1 and 2 are
                // passed to StartupNavigation as they stand.
                val back = remember(this.navController) {
                    NavigationAction(this.navController, 1)
                }
                val next = remember(this.navController) {
                    NavigationAction(this.navController, 2)
                }
                WelcomeScreen(back, next)
            }

            else -> MainScreen(this.navController)
        }
    }
}
