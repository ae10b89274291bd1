/*
 * Renders a live runner's follow card: a 150 dp mini map of the route, markers and position, with
 * a "Live now" pill over it while the runner is active, and below it a row with the profile badge,
 * the name and a caption joining location and status. A separate composable shows the
 * stop-following label.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Names the runner through displayName() rather than the raw name field.
 */
@Composable
fun StopFollowingText(runner: LiveRunner, colors: AppColors) {
    Text("Stop following " + runner.displayName(), color = colors.accent, style = AppType.button)
}

@Composable
fun FollowRouteCard(runner: LiveRunner, colors: AppColors) {
    Column {
        // Box children overlap and default to the top-start corner, so the pill is drawn over the
        // map's top-left.
        Box(modifier = Modifier.fillMaxWidth().height(150.dp)) {
            // The route is only drawn once it has at least two points.
            StopsMiniMap(
                Modifier.fillMaxSize(),
                runner.route.takeIf { it.size >= 2 },
                runner.markerPoints(),
                runner.position,
                11.5,
            )
            if (runner.isActive()) {
                // The order of modifiers matters here: the first padding acts as a margin from the
                // map edge, clip and background then paint the pill, and the inner padding spaces
                // its content.
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .clip(CircleShape)
                        .background(LiveBadgeColor)
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The 8 dp dot sits 6 dp before the label because of the row's spacedBy.
                    Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(LiveDotColor))
                    Text("Live now", color = g0.x_2.c, style = AppType.badge.copy(fontWeight = M0.z_2.l))
                }
            }
        }
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ProfileBadge(runner.name, runner.avatar, size = 52.dp)
            // weight(1f) gives the text column all the width left after the 52 dp badge and the 12
            // dp gap.
            Column(modifier = Modifier.weight(1f)) {
                // Only the displayed name drops the " (demo)" suffix; ProfileBadge still gets the
                // unchanged name.
                Text(
                    runner.name.removeSuffix(" (demo)"),
                    color = colors.textPrimary,
                    style = AppType.title.copy(fontSize = 18.sp),
                )
                // A non-null subtitle takes precedence over fallbackSubtitle.
                val where = runner.subtitle ?: runner.fallbackSubtitle
                // Distance shows while active and also once Finished; any other inactive status
                // shows its label. Locale.UK keeps a dot as the decimal separator, so 12.34
                // becomes "km 12.3".
                val status = if (!runner.isActive()) {
                    if (runner.status != StreamStatus.Finished) {
                        runner.status.label()
                    } else {
                        "km %.1f".format(Locale.UK, runner.distanceKm)
                    }
                } else {
                    "km %.1f".format(Locale.UK, runner.distanceKm)
                }
                // Both parts are joined with a middle dot, e.g. "<where> · km 12.3".
                Text(
                    listOf(where, status).joinToString(" · "),
                    modifier = Modifier.padding(top = 2.dp),
                    color = colors.textSecondary,
                    style = AppType.caption,
                )
            }
        }
    }
}
