/*
 * Builds two composable content lambdas: a race summary card and a settings panel. The card turns
 * a race, its attendance and an optional forecast into a route thumbnail, a one-line name and
 * details line, a forecast value with a condition label, and a following strip. The settings panel
 * shows units and appearance choices, a notifications row based on permission and system state, a
 * back-tap switch for signed-in users, and a Strava row. Clicks go to handler objects kept with
 * remember, and the caller-owned MutableState values are read inside the lambdas, so changing them
 * recomposes the matching rows.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.UnitPrefs
import app.account2.AppColors
import app.ui.RunScreens.formatCost as formatForecast
import app.compose.helpers.SectionDivider
import app.settings.SettingsSection
import app.social.FollowingStrip
import app.clubs.RunFormat.formatStart
import app.ui.RunThumbnail as RouteThumbnail
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import java.time.Instant
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import app.ui.AppType as AppTypography

/**
 * Returns a lambda rather than drawing directly, so the caller decides where and when the card is
 * composed. useMiles is read through .value at composition time, so flipping it recomposes the
 * distance text.
 */
internal fun raceCardContent(
    race: RaceEvent,
    colors: AppColors,
    startTime: Instant,
    attendance: RaceAttendance,
    useMiles: MutableState<Boolean>,
    forecast: RaceForecast?,
    raceId: String,
    follow: FollowState,
    signedIn: Boolean,
    onSignIn: (Any?) -> Unit,
): @Composable () -> Unit = {
    Column {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Falls back to race.points only when race.track is empty, so a race with a recorded
            // track always shows the track.
            RouteThumbnail(if (race.track.isEmpty()) race.points else race.track, Modifier.size(76.dp, 56.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    race.name,
                    color = colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.title,
                )
                val attendees = attendance.count
                // Null entries are dropped before joining, so a non-race card simply has no "Race"
                // part. The " · " inside the start text becomes a space so it cannot be confused
                // with the separator this list adds. The last part is "3 in" when three people are
                // attending. With zero attendees it is a countdown from now to the start, which is
                // negative once the start has passed.
                val details = listOf(
                    if (race.isRace) "Race" else null,
                    formatStart(startTime, race.zone).replace(" · ", " "),
                    formatDistance(useMiles.value, race.distance),
                    if (attendees > 0) "$attendees in" else formatCountdown(startTime.toEpochMilli() - System.currentTimeMillis()),
                ).filterNotNull().joinToString(" · ")
                Text(
                    details,
                    Modifier.padding(top = 2.dp),
                    color = colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.caption,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                // Values within ±30 are shown in the highlight green
                val highlight = forecast != null && forecast.pending == null &&
                    forecast.value?.let { abs(it) < 30.0 } == true
                // The order matters: a missing forecast shows an ellipsis, a pending one shows
                // "Soon", and only a settled one is formatted, even when its value is null.
                val valueLabel = if (forecast == null) {
                    "…"
                } else if (forecast.pending != null) {
                    "Soon"
                } else {
                    formatForecast(forecast.value)
                }
                Text(
                    valueLabel,
                    color = if (highlight) Color(if (colors.isDark) 0xFF7FD9B8 else 0xFF1E7A5C) else colors.textPrimary,
                    maxLines = 1,
                    style = AppTypography.title.copy(fontSize = 15.sp, fontWeight = FontWeight.Bold),
                )
                // The label stays empty while the forecast is missing or pending, so the text
                // below keeps its slot but shows nothing.
                var conditionLabel = ""
                if (forecast != null && forecast.pending == null) {
                    val label = ForecastCondition.from(forecast)?.label
                    if (label != null) {
                        conditionLabel = label
                    }
                }
                // Only the colour is taken from this lookup. When the lookup gives no condition,
                // the secondary text colour is used.
                val condition = ForecastCondition.from(forecast)
                Text(
                    conditionLabel,
                    color = condition?.color ?: colors.textSecondary,
                    style = AppTypography.caption.copy(fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold),
                )
            }
        }
        Box(Modifier.padding(start = 10.dp, end = 10.dp, bottom = 10.dp)) {
            // Remembered so the same no-op instance is passed on every recomposition, rather than
            // a new lambda each time.
            val onOpen: () -> Unit = remember { {} }
            FollowingStrip(raceId, attendance, follow, signedIn, onSignIn, false, onOpen)
        }
    }
}

/**
 * Like the card, this returns the content as a lambda. Every piece of state it shows is owned by
 * the caller and passed in as a MutableState.
 */
internal fun settingsContent(
    context: Context,
    notificationPermissionLauncher: ActivityResultLauncher<String>,
    signedIn: Boolean,
    onSignIn: (Any?) -> Unit,
    scope: CoroutineScope,
    unitsState: MutableState<UnitPrefs>,
    appearanceState: MutableState<String>,
    colors: AppColors,
    stravaState: MutableState<ConnectionStatus?>,
    sourceState: MutableState<Any?>,
): @Composable () -> Unit = {
    Column {
        // Each option pairs a stored key with its label. The section matches
        // unitsState.value.distance against the keys, so only "km" or "mi" selects a row.
        SettingsSection(
            title = "Units",
            options = listOf("km" to "km · °C", "mi" to "mi · °F"),
            selected = unitsState.value.distance,
            onSelect = remember(context) { SettingsUnitsAction(context) },
        )
        SectionDivider()
        SettingsSection(
            title = "Appearance",
            options = listOf("system" to "System", "light" to "Light", "dark" to "Dark"),
            selected = appearanceState.value,
            onSelect = remember(context) { SettingsAppearanceAction(context) },
        )
        SectionDivider()
        // The && groups before the ||. Notifications count as off when, on API 33 or later,
        // POST_NOTIFICATIONS is not granted, or when the system reports them disabled on any API
        // level. For example, API 34 with permission granted but notifications disabled in system
        // settings gives off.
        val notificationsOn = !(Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
            context, "android.permission.POST_NOTIFICATIONS"
        ) != PackageManager.PERMISSION_GRANTED || !NotificationManagerCompat.from(context).areNotificationsEnabled())
        // notificationsOn is a key, so the runner is rebuilt whenever the on/off result changes,
        // and a click always acts on the current state.
        val onNotificationsClick = remember(notificationsOn, notificationPermissionLauncher, context) {
            ActionRunner(notificationsOn, notificationPermissionLauncher, context)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onNotificationsClick)
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Notifications",
                    color = colors.textPrimary,
                    style = AppTypography.title.copy(fontWeight = FontWeight.Medium),
                )
                // The subtitle follows the same result as the click handler, so the text and the
                // action stay in step.
                Text(
                    if (notificationsOn) "Race day, and the people you follow" else "Off · tap to turn on race day and the people you follow",
                    Modifier.padding(top = 1.dp),
                    color = colors.textSecondary,
                    style = AppTypography.body,
                )
            }
            Icon(AppIcons.chevron, contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.textMuted)
        }
        // The divider and back-tap row exist only while signed in. When this block leaves
        // composition, its remembered state and running effect go with it.
        if (signedIn) {
            SectionDivider()
            // Starts as true until the loader reports the stored flag, so the switch can briefly
            // show on.
            val tapsEnabled = remember { mutableStateOf(true) }
            // The Unit key runs the load once each time the row enters composition, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                BackTapFlagLoader(tapsEnabled).load()
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f).padding(end = 10.dp)) {
                    Text(
                        "Taps on the back",
                        color = colors.textPrimary,
                        style = AppTypography.title.copy(fontWeight = FontWeight.Medium),
                    )
                    Text(
                        "While you’re live, people following you can give you a tap on the back: your phone buzzes and sparkles, and you see who it was from. Off: they don’t see the button.",
                        Modifier.padding(top = 1.dp),
                        color = colors.textSecondary,
                        style = AppTypography.body,
                    )
                }
                Switch(
                    checked = tapsEnabled.value,
                    onCheckedChange = remember(scope, context) { { on: Boolean -> tapsEnabled.value = on; scope.launch { BackTapToggle(on, context, tapsEnabled).toggle() } } },
                    colors = SwitchDefaults.colors(),
                )
            }
        }
        SectionDivider()
        // stravaState and sourceState are handed to the handler as state holders, so it can update
        // them and this row recomposes from the new values.
        val onStravaClick = remember(signedIn, onSignIn, scope, context) {
            StravaRowClick(signedIn, onSignIn, scope, stravaState, sourceState, context)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onStravaClick)
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Strava",
                    color = colors.textPrimary,
                    style = AppTypography.title.copy(fontWeight = FontWeight.Medium),
                )
                // Signed-out users see the sign-in prompt whatever stravaState holds. A null
                // status while signed in shows an ellipsis until a ConnectionStatus is set.
                val status = if (!signedIn) {
                    "Sign in to connect"
                } else if (stravaState.value == null) {
                    "…"
                } else if (stravaState.value!!.connected) {
                    "Connected · your runs get their weather"
                } else {
                    "Connect · your runs get their weather"
                }
                Text(
                    status,
                    Modifier.padding(top = 1.dp),
                    color = colors.textSecondary,
                    style = AppTypography.body,
                )
            }
            // The chevron is decorative and has no content description. The whole row above, not
            // the icon, takes the click.
            Icon(AppIcons.chevron, contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.textMuted)
        }
    }
}
