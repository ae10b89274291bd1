/*
 * Draws one of several share-screen rows (a route preview, an event result, a live-tracking link
 * panel, or a text button) based on an integer kind. Each public constructor fixes the kind and
 * places its arguments into generic fields. invoke() switches on that kind and casts each field
 * back to the type that constructor stored. A kind combined with a different field layout
 * therefore fails with a ClassCastException during composition. Click handlers are wrapped in
 * remember so the same action object survives recomposition.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.ContextAction
import app.common.linkColor
import app.format.formatElevation
import app.tasks.ScopedStatesAction
import app.account2.AppColors
import app.theme.ButtonContents
import kotlinx.coroutines.CoroutineScope
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * The fields are typed Any? and take their meaning from kind. For kind 1, payload is the trailing
 * composable, secondaryState is the EventEntry and extra is the EventSummary. For kind 0, payload
 * is the RoutePreview and extra is the launcher.
 */
class ShareScreenContent private constructor(
    val kind: Int,
    val payload: Any?,
    val primaryState: MutableState<*>,
    val secondaryState: Any?,
    val extra: Any?,
    val colors: Any?,
) {
    /**
     * The caller supplies the kind, and the coroutine scope always lands in payload. Kind 3 reads
     * extra as a MutableIntState. Any kind above 3 also reads extra and colors as MutableState, so
     * colors must hold a state rather than AppColors.
     */
    constructor(
        kind: Int,
        primaryState: MutableState<*>,
        secondaryState: MutableState<*>,
        extra: MutableState<*>,
        colors: Any?,
        scope: CoroutineScope,
    ) : this(kind, scope, primaryState, secondaryState, extra, colors)

    /**
     * Arguments are reordered on delegation: trailing goes to payload, entry to secondaryState and
     * event to extra, which is the layout branch 1 casts back.
     */
    constructor(
        trailing: @Composable () -> Unit,
        event: EventSummary,
        colors: AppColors,
        entry: EventEntry,
        primaryState: MutableState<*>,
    ) : this(1, trailing, primaryState, entry, event, colors)

    /**
     * Builds kind 0, the route row. primaryState and secondaryState must both hold Booleans,
     * because branch 0 casts their values that way.
     */
    constructor(
        route: RoutePreview,
        launcher: ManagedActivityResultLauncher<*, *>,
        colors: AppColors,
        primaryState: MutableState<*>,
        secondaryState: MutableState<*>,
    ) : this(0, route, primaryState, secondaryState, launcher, colors)

    /**
     * Builds kind 2, the live-link panel. The scope goes to payload and the Android context to
     * extra, both of which the share action needs.
     */
    constructor(
        colors: AppColors,
        primaryState: MutableState<*>,
        scope: CoroutineScope,
        context: Context,
        secondaryState: MutableState<*>,
    ) : this(2, scope, primaryState, secondaryState, context, colors)

    /**
     * Renders the row chosen by kind. It reads primaryState.value during composition, so a change
     * to that state recomposes the row.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val route = payload as RoutePreview
                Row(
                    modifier = Modifier.padding(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RouteThumbnail(route.points, Modifier.size(56.dp))
                    val palette = colors as AppColors
                    Column(Modifier.weight(1f)) {
                        // primaryState's Boolean is passed to formatDistance together with the
                        // route distance, so that flag must be a Boolean whenever kind is 0.
                        Text(
                            formatDistance(primaryState.value as Boolean, route.distance),
                            color = palette.textPrimary,
                            style = TitleTextStyle,
                        )
                        // The climb text appears only for a strictly positive gain; a gain of zero
                        // or below leaves it out of the details line.
                        val climb = if (route.elevationGain > 0.0) "\u2191 " + formatElevation(route.elevationGain) else null
                        // ZoneId.of throws on a malformed or unknown id, and runCatching turns
                        // that into null, so a bad zone hides the zone text instead of crashing
                        // the row.
                        val zone = runCatching { ZoneId.of(route.timeZoneId) }.getOrNull()
                        // The zone name is shown only when it differs from the device's current offset.
                        val zoneName = if (zone != null) {
                            val now = Instant.now()
                            // The zones' offsets are compared at the current instant, not their
                            // ids. A different zone that shares the device's offset right now
                            // counts as local and shows no name.
                            if (zone.rules.getOffset(now) != ZoneId.systemDefault().rules.getOffset(now)) {
                                // The name uses the short style with a fixed UK locale,
                                // independent of the device language.
                                zone.getDisplayName(TextStyle.SHORT, Locale.UK)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // listOfNotNull drops the parts that are absent before joining with a
                        // middle dot. With no climb, a local zone and a false flag, the details
                        // text is empty.
                        val details = listOfNotNull(
                            climb,
                            if (zoneName != null) "times in $zoneName" else null,
                            if ((secondaryState as MutableState<*>).value as Boolean) "from Strava" else null,
                        ).joinToString(" \u00b7 ")
                        Text(details, color = palette.textSecondary, style = CaptionTextStyle)
                    }
                    val launcher = extra as ManagedActivityResultLauncher<*, *>
                    // Keyed on the launcher, so a new launcher instance rebuilds the click action
                    // and an unchanged one reuses it.
                    val onReplace = remember(launcher) { LaunchAction(launcher, 1) }
                    Text(
                        "Replace",
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(onClick = onReplace)
                            .padding(8.dp),
                        color = linkColor(),
                        style = LinkTextStyle,
                    )
                }
            }
            1 -> {
                Row(
                    modifier = Modifier.padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val event = extra as EventSummary
                    // The thumbnail is drawn at 45% opacity.
                    Box(Modifier.alpha(0.45f)) {
                        val points = event.trackPoints
                        // The recorded track is preferred; an empty track falls back to the
                        // planned route points.
                        RouteThumbnail(if (points.isEmpty()) event.routePoints else points, Modifier.size(76.dp, 56.dp))
                    }
                    Column(Modifier.weight(1f)) {
                        val palette = colors as AppColors
                        Text(
                            event.name,
                            color = palette.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TitleTextStyle,
                        )
                        val entry = secondaryState as EventEntry
                        val result = entry.result
                        val finishSeconds = result?.finishSeconds
                        // overGoal needs both a finish time and a goal. A finish equal to the
                        // integer goal is not over, and the goal is converted with toInt() before
                        // comparing.
                        val overGoal = if (finishSeconds != null && result != null) {
                            val goal = result.goalSeconds
                            goal != null && finishSeconds > goal.toInt()
                        } else {
                            false
                        }
                        if (finishSeconds != null) {
                            // Example with 3725 seconds: hours = 1, minutes = 62 % 60 = 02 and
                            // seconds = 05, giving "1:02:05". Hours are neither padded nor capped
                            // at 24.
                            val hours = finishSeconds / 3600
                            val minutes = String.format(Locale.ROOT, "%02d", finishSeconds % 3600 / 60)
                            val seconds = String.format(Locale.ROOT, "%02d", finishSeconds % 60)
                            // result cannot be null here, because finishSeconds was read from it
                            // and is non-null in this branch.
                            val goal = entry.result!!.goalSeconds
                            val goalText = if (goal != null) {
                                // The goal is shown as hours and zero-padded minutes, with its
                                // seconds dropped. For example, 5400 becomes "1:30". Locale.ROOT
                                // keeps the digits ASCII whatever the device locale is.
                                val goalTotal = goal.toInt()
                                " \u00b7 goal " + goalTotal / 3600 + ":" +
                                    String.format(Locale.ROOT, "%02d", goalTotal % 3600 / 60)
                            } else {
                                ""
                            }
                            // Amber when the finish time is slower than the goal, green otherwise.
                            Text(
                                "Finished in $hours:$minutes:$seconds$goalText",
                                modifier = Modifier
                                    .padding(top = 3.dp)
                                    .clip(CircleShape)
                                    .background(Color(if (overGoal) 652784158 else 523217028))
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                color = Color(if (overGoal) 4287257088L else 4280056927L),
                                maxLines = 1,
                                style = CaptionTextStyle.copy(fontWeight = FontWeight.SemiBold),
                            )
                        } else {
                            // Without a finish time, the row instead shows the entry date, when
                            // one is set, and the event distance. The date uses a fixed UK
                            // weekday-day-month-year pattern.
                            val date = entry.date
                            val details = listOfNotNull(
                                if (date != null) DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.UK).format(date) else null,
                                formatDistance(primaryState.value as Boolean, event.distance),
                            ).joinToString(" \u00b7 ")
                            Text(
                                details,
                                modifier = Modifier.padding(top = 2.dp),
                                color = palette.textSecondary,
                                style = CaptionTextStyle,
                            )
                        }
                    }
                    (payload as @Composable () -> Unit)()
                }
            }
            2 -> {
                Column(Modifier.padding(16.dp, 14.dp)) {
                    val link = (primaryState.value as Pair<*, *>?)?.second as String?
                    val shownLink = link?.removePrefix("https://") ?: "\u2026"
                    val palette = colors as AppColors
                    Text(shownLink, color = palette.textPrimary, style = TitleTextStyle.copy(fontSize = 16.sp))
                    Text(
                        "Anyone with this link can follow you while you're live. Reset it, and the old link stops working for everyone who only had it.",
                        modifier = Modifier.padding(top = 3.dp),
                        color = palette.textSecondary,
                        style = BodyTextStyle,
                    )
                    Row(
                        modifier = Modifier.padding(top = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        val scope = payload as CoroutineScope
                        val context = extra as Context
                        // Keyed on both scope and context, so the share action is rebuilt if
                        // either one changes.
                        val onShare = remember(scope, context) { ContextAction(10, scope, context) }
                        // The share button stays disabled while primaryState.value is null, so
                        // there is nothing to share until a link pair exists.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(LiveTrackingColor)
                                .clickable(enabled = primaryState.value != null, onClick = onShare),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "Share my live tracking",
                                color = Color.White,
                                style = LabelTextStyle.copy(fontSize = 14.5.sp),
                            )
                        }
                        // This remember has no keys, so the action keeps whichever secondaryState
                        // it captured on first composition, even if later compositions pass
                        // another.
                        val onReset = remember { StateAction(secondaryState as MutableState<*>, 13) }
                        Box(
                            modifier = Modifier
                                .height(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(palette.surface)
                                .clickable(onClick = onReset)
                                .padding(horizontal = 16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "Reset",
                                color = palette.textPrimary,
                                style = LabelTextStyle.copy(fontSize = 14.5.sp),
                            )
                        }
                    }
                }
            }
            // Kind 3 passes all three states and the int state to one scoped action, and draws its
            // label from the palette.
            3 -> {
                val scope = payload as CoroutineScope
                // Keyed only on the scope. Swapping the states without changing the scope keeps
                // the earlier action.
                val onClick = remember(scope) {
                    ScopedStatesAction(
                        scope,
                        primaryState,
                        secondaryState as MutableState<*>,
                        extra as MutableIntState,
                        9,
                    )
                }
                val palette = colors as AppColors
                TextButton(onClick = onClick) {
                    ButtonLabel(palette)
                }
            }
            else -> {
                // This branch handles every kind other than 0 to 3. Here colors is read as a
                // MutableState, and the button content comes from ButtonContents instead of the
                // palette.
                val scope = payload as CoroutineScope
                val onClick = remember(scope) {
                    ScopeAction(
                        scope,
                        primaryState,
                        secondaryState as MutableState<*>,
                        extra as MutableState<*>,
                        colors as MutableState<*>,
                    )
                }
                TextButton(onClick = onClick, content = ButtonContents.content)
            }
        }
    }
}
