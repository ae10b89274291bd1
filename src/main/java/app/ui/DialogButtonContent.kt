/*
 * Draws a dialog button's label inside a Row, choosing wording and colour from an integer kind.
 * Every branch uses the same label style and differs only in text and colour.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.account2.AppColors

@Composable
fun RowScope.DialogButtonContent(kind: Int, colors: AppColors) {
    // Kinds 2, 4, 7, 9 and 11 use the error colour and all others the secondary text colour.
    // Several kinds share a wording: 0, 1 and 5 all read Not now.
    when (kind) {
        0 -> Text("Not now", color = colors.textSecondary, style = AppType.label)
        1 -> Text("Not now", color = colors.textSecondary, style = AppType.label)
        2 -> Text("Block", color = colors.error, style = AppType.label)
        3 -> Text("Cancel", color = colors.textSecondary, style = AppType.label)
        4 -> Text("Reset my link", color = colors.error, style = AppType.label)
        5 -> Text("Not now", color = colors.textSecondary, style = AppType.label)
        6 -> Text("Close", color = colors.textSecondary, style = AppType.label)
        7 -> Text("Reset", color = colors.error, style = AppType.label)
        8 -> Text("Cancel", color = colors.textSecondary, style = AppType.label)
        9 -> Text("Disconnect", color = colors.error, style = AppType.label)
        10 -> Text("Close", color = colors.textSecondary, style = AppType.label)
        11 -> Text("Disconnect", color = colors.error, style = AppType.label)
        // Kind 12 and any unlisted value, negative or above 12, fall through to Cancel in the
        // secondary colour.
        12 -> Text("Cancel", color = colors.textSecondary, style = AppType.label)
        else -> Text("Cancel", color = colors.textSecondary, style = AppType.label)
    }
}
