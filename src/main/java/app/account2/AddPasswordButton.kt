package app.account2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.components.accentColor
import app.ui.AppType

// Label shown inside the "add password" text button
internal val AddPasswordButton: @Composable RowScope.() -> Unit = {
	Text(text = "Add the password", color = accentColor(), style = AppType.button)
}
