package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.account2.AppColors

@Composable
fun RowScope.DialogButtonContent(kind: Int, colors: AppColors) {
    when (kind) {
        0 -> Text("Not now", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        1 -> Text("Not now", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        2 -> Text("Block", color = colors.danger, style = TextDefaults.labelMediumStyle)
        3 -> Text("Cancel", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        4 -> Text("Reset my link", color = colors.danger, style = TextDefaults.labelMediumStyle)
        5 -> Text("Not now", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        6 -> Text("Close", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        7 -> Text("Reset", color = colors.danger, style = TextDefaults.labelMediumStyle)
        8 -> Text("Cancel", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        9 -> Text("Disconnect", color = colors.danger, style = TextDefaults.labelMediumStyle)
        10 -> Text("Close", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        11 -> Text("Disconnect", color = colors.danger, style = TextDefaults.labelMediumStyle)
        12 -> Text("Cancel", color = colors.neutral, style = TextDefaults.labelMediumStyle)
        else -> Text("Cancel", color = colors.neutral, style = TextDefaults.labelMediumStyle)
    }
}
