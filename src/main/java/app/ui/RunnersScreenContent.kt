/*
 * Builds three Compose pieces: a live runners card, a placeholder card for a missing run, and a
 * profile header with photo controls. The card and header read their MutableState inputs (runners,
 * zone, useMiles, profile, photoState) while composing, so any change to those states redraws
 * them. Click handlers are action objects created inside remember, so the same instance is reused
 * across recompositions until one of the listed keys changes. Layout and styling come from the
 * Palette argument and AppType text styles.
 */
package app.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account.PhotoState
import app.account.Profile
import app.account.ProviderType
import app.components.Avatar
import app.components.PrimaryButton
import app.components.StatusChip
import app.components.linkColor
import app.map.RunnersMap
import app.profile.Palette
import app.profile.RemovePhotoAction
import app.runs.OpenRunnerAction
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a map header, a caption for the first runner's race, up to four runner rows and a button
 * showing the full count. With an empty list, the map gets a null route and no markers, the chip
 * reads "0 running", the caption is left out, no rows are drawn and the button reads "All 0
 * runners".
 */
@Composable
fun RunnersScreenContent(
    onOpen: (String) -> Unit,
    route: String,
    runners: MutableState<List<LiveRunner>>,
    zone: MutableState<ZoneId>,
    palette: Palette,
    useMiles: MutableState<Boolean>
) {
    Column {
        // The whole map area is one click target; its handler is remembered with onOpen and route
        // as keys.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .clickable(onClick = remember(onOpen, route) { RunnersNavAction(onOpen, route, runners, 0) })
        ) {
            // The map draws the route of the first runner that has more than one point
            val withRoute = runners.value.firstOrNull { it.route().size > 1 }
            // Only runners whose position is non-null are passed as markers, so runners without a
            // position are left off the map but still appear in the rows below.
            RunnersMap(
                modifier = Modifier.fillMaxSize(),
                route = withRoute?.route(),
                runners = runners.value.filter { it.position != null }
            )
            // The chip combines the running count with the current time in zone.value, using a
            // 24-hour pattern; for example, 3 runners at quarter past two in the afternoon gives
            // "3 running · 14:15". The time is read when the chip composes, so it changes only on
            // recomposition.
            val running = runners.value.count { it.isRunning() }
            StatusChip(
                running.toString() + " running \u00b7 " + DateTimeFormatter.ofPattern("HH:mm")
                    .format(ZonedDateTime.now(zone.value)),
                modifier = Modifier.padding(12.dp)
            )
        }
        Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 14.dp)) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = "Who\u2019s where",
                    modifier = Modifier.weight(1f),
                    color = palette.textPrimary,
                    style = AppType.sectionTitle.copy(fontSize = 22.sp)
                )
                // The caption comes from the first runner only, using raceName and falling back to
                // courseName. The distance part is dropped when raceDistanceKm is zero or
                // negative. listOfNotNull removes missing parts, so with no name and a zero
                // distance the caption is an empty string.
                val first = runners.value.firstOrNull()
                if (first != null) {
                    val distance = first.raceDistanceKm
                    Text(
                        text = listOfNotNull(
                            first.raceName ?: first.courseName,
                            if (distance > 0.0) formatDistance(useMiles.value, distance) else null
                        ).joinToString(" \u00b7 "),
                        color = palette.textSecondary,
                        maxLines = 1,
                        style = AppType.caption
                    )
                }
            }
            // Shows at most the first four runners, in list order, and draws a 1dp divider after
            // each row, including the last.
            for (runner in runners.value.take(4)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = remember(onOpen, route, runner) {
                            // This remember also has runner as a key, so each row's handler
                            // follows its own runner.
                            OpenRunnerAction(runner, onOpen, route, runners, 1)
                        })
                        .padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Avatar(runner.name, runner.photoUrl, 38.dp)
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = runner.displayName(),
                            color = palette.textPrimary,
                            style = AppType.label
                        )
                        // Finished takes priority. Otherwise the next checkpoint is shown as
                        // "<name> next", and only without a checkpoint does the status label
                        // appear.
                        val status = if (runner.status == RunnerStatus.Finished) {
                            "Finished"
                        } else {
                            runner.nextCheckpoint?.let { it.name + " next" } ?: runner.status.label()
                        }
                        Text(
                            text = status,
                            color = palette.textSecondary,
                            maxLines = 1,
                            style = AppType.caption
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        // The unit comes before the number, for example "km 10.0".
                        val unit = if (useMiles.value) "mi " else "km "
                        var distance = runner.distanceKm
                        if (useMiles.value) {
                            // Divides by 1.609344 km per mile: 10.0 km becomes 6.2137 and is shown
                            // as "mi 6.2". Locale.UK keeps a period as the decimal separator
                            // whatever the device locale.
                            distance /= 1.609344
                        }
                        Text(
                            text = unit + String.format(Locale.UK, "%.1f", distance),
                            color = palette.textPrimary,
                            style = AppType.label
                        )
                        // The pace line is left out when paceText returns null, so rows can differ
                        // in height.
                        val pace = runner.paceText(useMiles.value)
                        if (pace != null) {
                            Text(
                                text = pace,
                                color = palette.textSecondary,
                                style = AppType.caption
                            )
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(palette.divider)
                )
            }
            // The label uses the size of the whole list, not the four rows shown: seven runners
            // gives "All 7 runners".
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(palette.surface)
                    .clickable(onClick = remember(onOpen, route) { RunnersNavAction(onOpen, route, runners, 1) }),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "All " + runners.value.size + " runners",
                    color = palette.textPrimary,
                    style = AppType.button
                )
            }
        }
    }
}

/**
 * Stateless placeholder that shows an icon tile, a title, a message and an optional full-width
 * button. The icon has a null contentDescription, so screen readers skip it and read only the
 * title and message. With a null actionLabel, no button is drawn and onAction is never used.
 */
@Composable
fun RunMissingContent(
    palette: Palette,
    title: String,
    message: String,
    actionLabel: String?,
    icon: ImageVector,
    onAction: () -> Unit
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(palette.iconBackground),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AccentColor
            )
        }
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            color = palette.textPrimary,
            style = AppType.title
        )
        Text(
            text = message,
            color = palette.textBody,
            style = AppType.body
        )
        if (actionLabel != null) {
            PrimaryButton(
                actionLabel,
                onAction,
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            )
        }
    }
}

/**
 * The avatar and the "Add a photo"/"Change photo" link both start the photo picker through
 * PhotoPickerAction, each remembered with photoPicker as its key. The "Remove" link is shown only
 * while photoState holds a photo and hands scope and removingPhoto to RemovePhotoAction. The name
 * and e-mail are read from profile, which may be null.
 */
@Composable
fun ProfileHeader(
    photoPicker: ActivityResultLauncher<PickVisualMediaRequest>,
    palette: Palette,
    profile: MutableState<Profile?>,
    photoState: MutableState<PhotoState>,
    scope: CoroutineScope,
    removingPhoto: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.clickable(onClick = remember(photoPicker) { PhotoPickerAction(photoPicker, 3) })
        ) {
            // The avatar falls back to the e-mail when no name is set
            var label = profile.value?.name ?: ""
            // An empty name counts the same as a missing one. If profile is null, both lookups
            // give "" and Avatar gets an empty label.
            if (label.isEmpty()) {
                label = profile.value?.email ?: ""
            }
            Avatar(label, photoState.value.photo, 64.dp)
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(AccentColor)
                    .border(2.dp, palette.background, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The description changes with photo state and matches the link text below, so
                // screen readers hear the same action on both controls.
                Icon(
                    imageVector = Icons.Filled.CameraAlt,
                    contentDescription = if (photoState.value.photo == null) "Add a photo" else "Change photo",
                    modifier = Modifier.size(12.dp),
                    tint = Color.White
                )
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // A null profile or an empty name shows the placeholder "Your name".
            val name = profile.value?.name ?: ""
            Text(
                text = if (name.isEmpty()) "Your name" else name,
                color = palette.textPrimary,
                maxLines = 1,
                style = AppType.title
            )
            val email = profile.value?.email ?: ""
            // A null profile, or a provider other than Apple or Google, is shown as "email and
            // password". With a null profile the caption reads " · email and password".
            val provider = when (profile.value?.provider) {
                ProviderType.Apple -> "Apple"
                ProviderType.Google -> "Google"
                else -> "email and password"
            }
            Text(
                text = email + " \u00b7 " + provider,
                color = palette.textSecondary,
                maxLines = 2,
                style = AppType.caption
            )
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(
                    text = if (photoState.value.photo == null) "Add a photo" else "Change photo",
                    modifier = Modifier
                        .clickable(onClick = remember(photoPicker) { PhotoPickerAction(photoPicker, 4) })
                        .padding(vertical = 4.dp),
                    color = linkColor(),
                    style = AppType.button
                )
                // The remove handler is remembered with only scope as its key, so it keeps the
                // removingPhoto state it was first created with.
                if (photoState.value.photo != null) {
                    Text(
                        text = "Remove",
                        modifier = Modifier
                            .clickable(onClick = remember(scope) { RemovePhotoAction(scope, removingPhoto, 0) })
                            .padding(vertical = 4.dp),
                        color = palette.danger,
                        style = AppType.button
                    )
                }
            }
        }
    }
}
