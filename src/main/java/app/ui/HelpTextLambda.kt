/*
 * Renders one fixed block of help or prompt copy as a composable chosen by caseIndex, coloured
 * from the supplied AppColors and styled from AppType. Titles use textPrimary, explanations use
 * textSecondary and hints use textMuted. Because an instance is itself a no-argument composable,
 * it can be passed wherever a content slot is expected.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppColors

// Small text blocks, picked by caseIndex.
internal class HelpTextLambda(
    private val strings: AppColors,
    private val caseIndex: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each caseIndex from 0 to 12 maps to one block. Any other value, including a negative one
        // or 13 and up, falls to the else branch and shows the password title.
        when (caseIndex) {
            // The confirmation title is bumped to 16sp, and the 3dp top padding on the second text
            // separates it from the title.
            0 -> Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    "Thanks, we’ve got it",
                    color = strings.textPrimary,
                    style = AppType.title.copy(fontSize = 16.sp),
                )
                Text(
                    "We’ll email you about your club’s page.",
                    modifier = Modifier.padding(top = 3.dp),
                    color = strings.textSecondary,
                    style = AppType.body,
                )
            }
            1 -> Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column the row's remaining width, so the 18dp chevron
                // stays at the trailing edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Members", color = strings.textPrimary, style = AppType.title)
                    Text("Approve, remove and make managers", color = strings.textMuted, style = AppType.display)
                }
                // A null contentDescription keeps screen readers from announcing the chevron; the
                // Members texts carry the meaning.
                Icon(AppIcons.chevron, contentDescription = null, modifier = Modifier.size(18.dp), tint = strings.textMuted)
            }
            // Cases 2 and 3, 4 and 5, 8 and 9, and 10 and 11 each form a title in screenTitle
            // style and a body in body style.
            2 -> Text("Go live from the notification", color = strings.textPrimary, style = AppType.screenTitle)
            3 -> Text(
                "On race day RunFast reminds you two hours before the gun, 30 minutes before and at the gun, with Go live on the notification itself. So that works, allow notifications, and your location while you’re running. Only while you’re running.",
                color = strings.textSecondary, style = AppType.body,
            )
            4 -> Text("Keep RunFast running with the screen off", color = strings.textPrimary, style = AppType.screenTitle)
            5 -> Text(
                "So live tracking keeps going in your pocket. Samsung and some other phones put apps to sleep to save battery, and that would stop sharing your position mid-run. RunFast only runs while you’re live.",
                color = strings.textSecondary, style = AppType.body,
            )
            // Case 6 is the only single text that uses textMuted with the body style.
            6 -> Text("A runner's link or name", color = strings.textMuted, style = AppType.body)
            7 -> Text(
                "They stop following you, and can’t follow you again from that account or phone. Their taps on the back won’t reach you.",
                color = strings.textSecondary, style = AppType.body,
            )
            8 -> Text("Reset your link too?", color = strings.textPrimary, style = AppType.screenTitle)
            9 -> Text(
                "They followed you with your link. A new link stops it working for them, and for anyone else who only had the old one.",
                color = strings.textSecondary, style = AppType.body,
            )
            10 -> Text("Reset your link?", color = strings.textPrimary, style = AppType.screenTitle)
            11 -> Text(
                "Your old link stops working, and anyone who only had it stops following you. People you approved stay.",
                color = strings.textSecondary, style = AppType.body,
            )
            // Cases 12 and else are lone screen titles with no paired body among these cases.
            12 -> Text("Strava", color = strings.textPrimary, style = AppType.screenTitle)
            else -> Text("Add a password", color = strings.textPrimary, style = AppType.screenTitle)
        }
    }
}
