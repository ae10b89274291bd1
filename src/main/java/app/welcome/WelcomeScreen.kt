/*
 * Draws a new user's first screen: the app name, a one-line description, and two full-width
 * buttons, Sign in and Follow a runner, each calling its callback. On entry into composition, the
 * screen also launches WelcomeNavigation once.
 */
package app.welcome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppTheme
import app.ui.WelcomeNavigation
import kotlinx.coroutines.CoroutineScope
import tech.albeza.app.R

/** The first screen of a new user: sign in, or follow a runner by link. */
@Composable
fun WelcomeScreen(signIn: () -> Any?, followLink: () -> Any?) {
    val colors = AppTheme.currentAppColors()
    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit, block = WelcomeNavigation(2, null) as suspend CoroutineScope.() -> Unit)
    Column(
        Modifier.fillMaxSize().background(colors.background).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, androidx.compose.ui.Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.app_name), color = colors.textPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Text("The weather along your route, live tracking and your clubs.", color = colors.textSecondary)
        // The callbacks return Any?, so each one is wrapped in a lambda to fit the button's
        // handler type, and its result is ignored.
        Button({ signIn() }, Modifier.fillMaxWidth()) { Text("Sign in") }
        OutlinedButton({ followLink() }, Modifier.fillMaxWidth()) { Text("Follow a runner") }
    }
}
