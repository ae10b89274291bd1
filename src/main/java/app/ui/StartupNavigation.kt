/*
 * Performs one startup navigation step chosen by dest. A value of 0 pops back or falls back to
 * tabs, 1 and 2 open signin and follow-link, and any other value returns to the previous screen or
 * opens tabs.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController

internal class StartupNavigation(private val nav: NavController, private val dest: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (dest) {
            0 -> {
                val current = nav.currentBackStackEntry
                // The pop is tried only when the current entry is resumed, and tabs opens only if
                // that pop fails.
                if (current?.lifecycle?.currentState == Lifecycle.State.RESUMED && !nav.popBackStack()) {
                    nav.navigate("tabs") { popUpTo("welcome") { inclusive = true } }
                }
            }
            1 -> nav.navigate("signin")
            2 -> nav.navigate("follow-link")
            else -> {
                val second = nav.previousBackStackEntry
                // When the previous entry is welcome, the pop is skipped and tabs opens directly.
                if (second?.destination?.route == "welcome" || !nav.popBackStack()) {
                    nav.navigate("tabs") { popUpTo("participant-welcome") { inclusive = true } }
                }
            }
        }
        return Unit
    }
}
