package app.ui

import androidx.compose.runtime.Composable
import app.account2.AppTheme

/** The whole app: its theme around the navigation graph. */
@Composable
fun AppRoot() {
    AppTheme.Theme()
}
