package app.ui

import androidx.navigation.NavHostController

/** The done callback [ScreenRoute] hands to the sign-in screen (kind 3): the tabs on a fresh back stack. */
class NavigatorTask(private val nav: NavHostController, private val kind: Int) : () -> Unit {
    override fun invoke() {
        nav.navigate("tabs") { NavBuilderCallback(18)(this) }
    }
}
