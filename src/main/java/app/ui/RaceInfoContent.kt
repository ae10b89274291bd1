/*
 * Renders up to three chips from the event details and the colour set: a club chip when a venue
 * exists, a race chip when the run is a race, and a live indicator when that race's entry is live.
 * Each check is independent. The chips are emitted in that order, so they appear in that order
 * within the flow row.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

// Chips shown in a FlowRow: venue, race with optional goal time, and live tracking.
class RaceInfoContent(private val state: EventDetails, private val stats: AppColors) {
    @Composable operator fun invoke(row: FlowRowScope) {
        // The label prefers club_name and falls back to club. A null venue color uses a fixed hex
        // string, and AppPalette.fallback is handed to parseColor with it.
        val venue = state.venue
        if (venue != null) {
            Text(
                (venue.club_name ?: venue.club),
                Modifier.clip(CircleShape).background(ClubUiUtils.parseColor(AppPalette.fallback, venue.color ?: "#0E1B26")).padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color.White,
                maxLines = 1,
                style = AppType.label.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            )
        }
        val run = state.run
        val entry = state.entry
        if (run.isRace()) {
            // Without an entry, or with a null goal_sec, the chip reads just "Race".
            val goalSec = entry?.goal_sec
            // Goal time as h:mm
            val goalLabel = if (goalSec != null) {
                // Worked example: goal_sec 5025 gives gs 5025, then hours 1 and minutes 1425 / 60
                // = 23, so the label is " · goal 1:23". Leftover seconds are dropped by integer
                // division, and toInt truncates any fraction.
                val gs = goalSec.toInt()
                val hours = gs / 3600
                val minutes = gs % 3600 / 60
                " \u00b7 goal " + hours + ":" + String.format(Locale.ROOT, "%02d", minutes)
            } else {
                ""
            }
            // The race chip uses a gold text colour on the low surface colour.
            val raceColor = goldColor()
            Text(
                "Race" + goalLabel,
                Modifier.clip(CircleShape).background(stats.surfaceLow).padding(horizontal = 8.dp, vertical = 3.dp),
                color = raceColor,
                softWrap = false,
                maxLines = 1,
                style = AppType.label.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            )
        }
        // This repeats the race check, so a live entry on a non-race run shows no indicator.
        if (run.isRace() && entry != null && entry.live) {
            Row(
                with(row) { Modifier.align(Alignment.CenterVertically) },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 7 dp red dot marks live tracking next to the label.
                Box(Modifier.size(7.dp).clip(CircleShape).background(Color(0xFFD3344A)))
                Text(
                    "Live tracking",
                    color = stats.textSecondary,
                    softWrap = false,
                    maxLines = 1,
                    style = AppType.label.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                )
            }
        }
    }
}
