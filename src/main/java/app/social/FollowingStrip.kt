/*
 * Lays out a full-width row under a race card, with the attendance count at the start and the
 * follow link at the end, kept apart by SpaceBetween.
 */
package app.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.account2.AppTheme
import app.components.accentColor
import app.ui.AppType
import app.ui.FollowState
import app.ui.RaceAttendance

/**
 * Under a race card: who is in, and the race's follow link (signing in first when signed out);
 * [compact] leaves the count out.
 */
@Composable
fun FollowingStrip(
    raceId: String,
    attendance: RaceAttendance,
    follow: FollowState,
    signedIn: Boolean,
    onSignIn: (Any?) -> Unit,
    compact: Boolean,
    onOpen: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // In compact mode the count is not composed, so the link is the row's only child and
        // SpaceBetween places it at the start.
        if (!compact) {
            Text("${attendance.count} in", color = AppTheme.currentAppColors().textSecondary, style = AppType.caption)
        }
        // The label reflects only follow.following. A tap while signed out hands the race id to
        // onSignIn and never calls onOpen.
        Text(
            if (follow.following) "Following" else "Follow",
            Modifier.clickable { if (signedIn) onOpen() else onSignIn(raceId) },
            color = accentColor(),
            style = AppType.link,
        )
    }
}
