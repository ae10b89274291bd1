package app.main

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ui.DeepLinkParser
import app.ui.StartupNavigation
import app.welcome.WelcomeScreen

/** The navigation graph: welcome for a new user, tabs once welcomed; links open their route. */
@Composable
fun AppContent() {
    val context = LocalContext.current
    val nav = rememberNavController()
    val onboarded = remember {
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getBoolean("onboarded", false)
    }
    NavHost(nav, startDestination = if (onboarded) "tabs" else "welcome") {
        composable("welcome") { WelcomeScreen(StartupNavigation(nav, 1), StartupNavigation(nav, 2)) }
    }
    val link by DeepLinkParser.pendingLink.collectAsState()
    LaunchedEffect(link) {
        val route = link ?: return@LaunchedEffect
        DeepLinkParser.pendingLink.value = null
        nav.navigate(route)
    }
}
