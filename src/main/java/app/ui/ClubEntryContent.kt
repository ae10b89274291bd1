/*
 * Renders one of two small list footers as a callable composable: mode 0 shows the add-your-club
 * prompt with its button, and any other mode shows Help and Privacy Policy rows split by a
 * divider. Every tap is reported through onClick as a string key, so the caller decides what each
 * key opens.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppColors

/**
 * Bottom of the club list (mode 0), or the help and privacy links.
 */
class ClubEntryContent(
    private val mode: Int,
    private val onClick: (String) -> Unit,
    private val palette: AppColors
) {
    @Composable
    operator fun invoke() {
        // Only the exact value 0 selects the prompt, and every other mode, negative ones included,
        // falls to the links.
        when (mode) {
            0 -> Column(Modifier.padding(16.dp)) {
                Text(
                    "Your club isn’t here?", color = palette.textSecondary,
                    style = AppType.title.copy(fontSize = 16.sp)
                )
                Text(
                    "Every club run on one page, with its weather at each runner’s pace, and who’s running. Free.",
                    color = palette.textSecondary, style = AppType.body,
                    modifier = Modifier.padding(top = 3.dp)
                )
                ButtonCompat(
                    "Add your club", { onClick("add_club") }, Modifier.fillMaxWidth()
                        .padding(top = 12.dp)
                )
            }
            else -> Column {
                ListItemCompat(
                    "Help", "Answers, and how to contact us", { onClick("help") }
                )
                // A 1 dp line inset 16 dp from the start; the background is applied after sizing,
                // so it fills just that line.
                Spacer(
                    Modifier.fillMaxWidth().padding(start = 16.dp).height(1.dp)
                        .background(palette.divider)
                )
                ListItemCompat("Privacy Policy", null, { onClick("privacy") })
            }
        }
    }
}
