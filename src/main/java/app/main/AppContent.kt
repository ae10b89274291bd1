package app.main

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.ui.DeepLinkParser
import app.ui.NavHostLambda
import app.ui.RouteLambda
import app.ui.onboarding
import app.ui.OnboardingCompleteCoroutine
import app.account.AuthManager
import androidx.compose.runtime.mutableStateOf

/**
 * The navigation graph (RouteLambda kind 2) with its slide transitions: welcome for a new user, tabs
 * once welcomed; links and notifications open their route.
 */
@Composable
fun AppContent() {
    val context = LocalContext.current
    val nav = rememberNavController()
    val onboarded = remember {
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getBoolean("onboarded", false)
    }
    val slide = remember { tween<IntOffset>(300) }
    NavHost(
        nav,
        startDestination = if (onboarded) "tabs" else "welcome",
        enterTransition = NavHostLambda(slide, 0) as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
        exitTransition = NavHostLambda(slide, 1) as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
        popEnterTransition = NavHostLambda(slide, 2) as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
        popExitTransition = NavHostLambda(slide, 3) as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
        builder = RouteLambda(context, nav, { nav.popBackStack(); Unit }, 2),
    )
    // A verified user is welcomed: onboarding is marked done and the device's follows move to the account.
    val user by AuthManager.profileFlow.collectAsState()
    LaunchedEffect(user) { onboarding(context, mutableStateOf(user)) }
    val link by DeepLinkParser.pendingLink.collectAsState()
    // A link opens its route; one opened on the welcome screen welcomes the user (tabs under it).
    LaunchedEffect(link) { OnboardingCompleteCoroutine(mutableStateOf(link), context, nav) }
}
