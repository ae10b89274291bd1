package app.account2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.common.ThemeColors
import app.ui.AppType

// Label shown inside the "add password" text button
internal val AddPasswordButton: @Composable RowScope.() -> Unit = {
	Text(text = "Add the password", color = ThemeColors.buttonTextColor(), style = AppType.button)
}
