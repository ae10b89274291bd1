package app.ui

import androidx.navigation.NavHostController

/**
 * The navigate callback [ScreenRoute] hands to the screen of its [kind] (0 run, 1 club, 2 club
 * run, 3 go live, 4 live control, 5-7 the run forms): every kind opens the route the screen gives.
 */
class NavigatorAction(private val nav: NavHostController, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(route: Any?) {
        nav.navigate(route.toString())
    }
}
