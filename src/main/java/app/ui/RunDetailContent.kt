/*
 * Draws the run detail card in Compose from a RunPlan and an optional RunWeather captured at
 * construction. The map header, summary, outlook, condition chips and participant line are laid
 * out top to bottom in one Column. The values drawn from unitPreference, participantCount and
 * joinedState are read inside invoke, so changes to those holders redraw the card. The same two
 * join holders are wrapped in a JoinToggle that is handed to ClubUiUtils.RunActionsBar together
 * with the action callbacks.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.account2.AppColors
import app.clubs.ClubUiUtils
import app.format.formatRunTime
import app.map.RunMap
import app.stats.StatLabels
import app.events.DateFormats
import app.account.Units
import java.time.Instant

/**
 * Run detail card: a map header with the start time, then the run summary, the weather
 * outlook, the start conditions and who is running.
 */
internal class RunDetailContent(
    private val run: RunPlan,
    private val forecast: RunWeather?,
    private val startTime: Instant,
    private val colors: AppColors,
    private val runId: String,
    private val onAction: RunActions,
    private val callbacks: GoingState,
    private val showTitle: Boolean,
    private val contentSlot: (Any?) -> Unit,
    private val joinedState: MutableState<Boolean>,
    private val participantCount: MutableIntState,
    private val unitPreference: MutableState<Boolean>,
) {
    /**
     * As a composable invoke operator, an instance is called like a composable function. Because
     * the state holders are read during this call, Compose redraws the card when any of them
     * changes.
     */
    @Composable
    operator fun invoke() {
        Column {
            // A Box stacks its children, so the time pill declared after the map is drawn on top
            // of it within the fixed 150dp header.
            Box(Modifier.fillMaxWidth().height(150.dp)) {
                // With fewer than two points, takeIf yields null, so no bounds are passed. With
                // two or more points, only the first and last are paired, and the points in
                // between do not widen the frame.
                RunMap(
                    Modifier.fillMaxSize(),
                    mapLines(run, forecast),
                    // Frame the route from its first to its last point when there is a line to show.
                    bounds = run.points.takeIf { it.size >= 2 }?.let { it.first() to it.last() },
                    interactive = false,
                )
                // The start time is formatted in the zone the run reports, not in the device zone.
                val zone = run.zoneId()
                val time = formatRunTime(startTime, zone)
                // Modifier order shapes the pill: the first padding is an outer margin, then the
                // clip and scrim fill the circle, and the last padding spaces the text inside it.
                Text(
                    text = time,
                    modifier = Modifier.padding(12.dp)
                        .clip(CircleShape)
                        .background(ScrimColor)
                        .padding(horizontal = 11.dp, vertical = 6.dp),
                    color = Color.White,
                    style = AppType.bodySmall
                        .copy(fontWeight = FontWeight.SemiBold),
                )
            }
            Column(
                Modifier.padding(start = 18.dp, top = 14.dp, end = 18.dp, bottom = 18.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the name only the width left after the distance text is
                    // measured, so a long name is cut with an ellipsis instead of pushing the
                    // distance off the row.
                    Text(
                        text = run.name,
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppType.screenTitle,
                    )
                    // Both distance and pace take the unit choice from unitPreference.value, so
                    // flipping it redraws this text in the other units.
                    Text(
                        text = "${distanceText(unitPreference.value, run.km)} · ${
                            paceText(run.pace, unitPreference.value)
                        }",
                        modifier = Modifier.padding(start = 10.dp),
                        color = colors.textSecondary,
                        maxLines = 1,
                        style = AppType.body,
                    )
                }
                // The organizer line is left out entirely when the organizer is an empty string.
                if (run.organizer.isNotEmpty()) {
                    Text(
                        text = "From ".plus(run.organizer),
                        modifier = Modifier.padding(top = 2.dp),
                        color = colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppType.bodySmall,
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                ) {
                    Column(
                        Modifier.weight(1f)
                    ) {
                        // There are three cases. With no forecast, it shows "…". With a forecast
                        // whose opensAt is set, it shows "Soon". Otherwise it shows the cost
                        // formatted by StatLabels.formatCost.
                        BigValue(
                            if (forecast == null) "…" else if (forecast.opensAt != null) "Soon" else StatLabels.formatCost(forecast.cost),
                            AppType.display,
                        )
                        // The caption follows the value above it. When opensAt is set, it names
                        // the opening day in the run's zone. A null forecast also falls to the
                        // generic caption, because forecast?.opensAt is then null.
                        Text(
                            text = if (forecast?.opensAt != null) "the forecast opens ${
                                DateFormats.formatDay(forecast.opensAt, run.zoneId())
                            }" else "what the weather costs at the club's pace",
                            modifier = Modifier.padding(top = 5.dp),
                            color = colors.textSecondary,
                            style = AppType.body,
                        )
                    }
                    // When Difficulty.fromRide returns null, the icon is left out and the text
                    // column keeps the whole row.
                    val difficulty = Difficulty.fromRide(forecast)
                    if (difficulty != null) {
                        RunWeatherCards.renderConditionIcon(difficulty)
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                ) {
                    // Each temperature is widened to Double and passed through Units.toDisplayTemp
                    // before the degree sign is added. A missing forecast or a missing reading
                    // shows "—" instead.
                    StatLabels.labelChip(
                        "Start",
                        forecast?.temperature?.let { "${Units.toDisplayTemp(it.toDouble())}°" }
                            ?: "—",
                    )
                    StatLabels.labelChip(
                        "Feels",
                        forecast?.feelsLike?.let { "${Units.toDisplayTemp(it.toDouble())}°" }
                            ?: "—",
                    )
                    StatLabels.labelChip(
                        "Dew",
                        forecast?.dewPoint?.let { "${Units.toDisplayTemp(it.toDouble())}°" }
                            ?: "—",
                    )
                    // The rain chance goes through toInt, so it is always shown as a whole-number
                    // percent.
                    StatLabels.labelChip(
                        "Rain",
                        forecast?.rainChance?.let { "${it.toInt()}%" } ?: "—",
                    )
                }
                // The count picks the wording: 0 gives "No one in yet", 1 gives the singular, and
                // any other value, negatives included, uses the plural. The joined flag then
                // appends a suffix, so 3 with joined true reads "3 are running, you included".
                val joined = participantCount.intValue
                Text(
                    text = when (joined) {
                        0 -> "No one in yet"
                        1 -> "1 is running"
                        else -> "${participantCount.intValue} are running"
                    } + if (joinedState.value) ", you included" else "",
                    modifier = Modifier.padding(top = 14.dp),
                    color = colors.accent,
                    style = AppType.body,
                )
                // Keying remember on the two holders keeps one JoinToggle across redraws. A new
                // one is built only when a different holder object is passed in.
                val onToggle = remember(joinedState, participantCount) {
                    JoinToggle(joinedState, participantCount)
                }
                // The bar gets the same id, callbacks and content slot this card was built with, a
                // fixed true, and the remembered toggle.
                ClubUiUtils.RunActionsBar(
                    runId,
                    onAction,
                    callbacks,
                    showTitle,
                    contentSlot,
                    true,
                    onToggle,
                )
            }
        }
    }
}
