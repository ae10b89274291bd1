/*
 * Finishes onboarding by navigating to the route in tokenState, returning early if it is null. It
 * first clears the pending deep link and stores the onboarded flag.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal suspend fun OnboardingCompleteCoroutine(
    tokenState: MutableState<String?>,
    context: Context,
    navigator: NavController,
) {
    val token = tokenState.value ?: return
    DeepLinkParser.pendingLink.value = null
    context.getSharedPreferences("runfast", Context.MODE_PRIVATE)
        .edit().putBoolean("onboarded", true).apply()
    val route = navigator.currentDestination?.route
    // Leaving the welcome screen: drop it from the back stack
    if (route == "welcome") {
        navigator.navigate("tabs") { OnboardingLambda(0)(this) }
    }
    // launchSingleTop keeps a destination already on top from being pushed again.
    navigator.navigate(token) { OnboardingLambda(1)(this) }
}
