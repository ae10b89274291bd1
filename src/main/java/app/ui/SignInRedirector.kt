package app.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.account.AuthManager
import app.account.Profile
import app.account.User
import kotlinx.coroutines.delay

/**
 * Sends a verified user who has alerts to sign-in after a short delay,
 * when [AuthManager.shouldAskAgain] says so and the current screen is
 * neither sign-in nor welcome.
 */
private suspend fun SignInRedirector(
    nav: NavController,
    user: MutableState<User?>,
    userProfile: MutableState<Profile>,
) {
    val u = user.value
    if (u == null || !u.verified || !userProfile.value.hasAlerts) return
    // The route is read after the delay, so the screen reached by then is the one checked.
    delay(1500)
    // With no current destination the route is "", which matches neither exclusion, so navigation
    // goes ahead.
    val route = nav.currentDestination?.route ?: ""

    if (AuthManager.shouldAskAgain()) {
        if (route.startsWith("signin")) return
        if (route == "welcome") return
        nav.navigate("signin?name=true")
    }
}
