/*
 * Builds the screen's main action button from the app palette. accentColor reads the current
 * accent, and PrimaryButton fills with it, using white content and 14 dp rounded corners.
 */
package app.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import app.ui.AppType

/** The accent colour of the current palette. */
@Composable
fun accentColor(): Color = AppTheme.currentAppColors().accent

/** The screen's main action: a filled accent button; [large] makes it taller. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    large: Boolean = false,
) {
    // heightIn sets only a minimum of 54 dp when large and 46 dp otherwise, so a caller's modifier
    // can still make the button taller; with enabled false, Material's disabled colours apply and
    // clicks are ignored.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = if (large) 54.dp else 46.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = accentColor(), contentColor = Color.White),
        contentPadding = PaddingValues(horizontal = 20.dp),
    ) {
        Text(text = text, style = AppType.button)
    }
}
