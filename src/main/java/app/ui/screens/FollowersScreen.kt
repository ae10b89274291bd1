/*
 * Shows the user's follow relationships in one scrolling column: requests to follow with Accept
 * and Decline, current followers, the user's shareable follow link, and blocked people. Two
 * effects feed it: the lists load again whenever the reload counter changes, and the share link
 * loads once. Actions are handed the reload state so that a finished change brings a fresh load.
 * The pending state has two uses: a String is shown as a message, and a Follower opens the block
 * confirmation dialog drawn after the column.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.account.AuthManager
import app.account2.AppTheme
import app.ui.HelpTextLambda
import app.compose.helpers.CommonHelpers
import app.components.Avatars
import app.ui.AppIcons
import app.ui.AppType
import app.ui.Follower
import app.ui.LaunchRaceAction
import app.ui.LoadResultJob
import app.ui.People
import app.ui.RequestsContent
import app.ui.RouteRepository
import app.ui.VerifyAccessJob
import app.ui.shareFollowLink
import kotlinx.coroutines.launch

/**
 * The "followers" route: requests to follow (accept, decline), who follows (remove, block), the
 * blocked (unblock), and the user's follow link to share.
 */
@Composable
fun CommonHelpers.FollowersScreen(onBack: () -> Unit) {
    val colors = AppTheme.currentAppColors()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Null until LoadResultJob fills it; the whole body below the header shows "Loading…" while it
    // is null.
    val people = remember { mutableStateOf<People?>(null) }
    // Every change (accept, decline, remove, block, unblock) bumps this, which reloads the lists.
    val reload = remember { mutableIntStateOf(0) }
    // Holds either a String, shown under the lists in the error colour, or a Follower, which opens
    // the block dialog; any other value shows nothing.
    val pending = remember { mutableStateOf<Any?>(null) }
    val blocked = remember { mutableStateOf(false) }
    // Set when the share link fails or by VerifyAccessJob; it takes precedence over a String in
    // pending.
    val error = remember { mutableStateOf<String?>(null) }
    // Only the second component is used: it is displayed and shared.
    val link = remember { mutableStateOf<Pair<String, String>?>(null) }
    // While true, the Share button shows an ellipsis and ignores taps; shareFollowLink is given
    // this state.
    val sharing = remember { mutableStateOf(false) }
    // Keyed on the counter, so each bump cancels any running load and starts a new one.
    LaunchedEffect(reload.intValue) { LoadResultJob(people).run() }
    // Keyed on Unit, so it runs once per entry into composition and is not repeated after reloads.
    LaunchedEffect(Unit) {
        runCatching { RouteRepository.createShareLink(false) }
            .onSuccess { link.value = it }
            .onFailure { error.value = AuthManager.errorMessage(it) }
    }

    Column(
        Modifier.fillMaxSize().background(colors.background).statusBarsPadding().verticalScroll(rememberScrollState()),
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(AppIcons.back, "Back", tint = colors.textPrimary) }
            Text("Followers", color = colors.textPrimary, style = AppType.screenTitle)
        }
        val p = people.value
        // Every section below waits for the first load, including the follow link, even if the
        // link has already arrived.
        if (p == null) {
            Text("Loading\u2026", Modifier.padding(16.dp), color = colors.textSecondary, style = AppType.body)
        } else {
            // With no requests, the whole section and its title are left out.
            if (p.requests.isNotEmpty()) {
                SectionTitle("Asking to follow you")
                p.requests.forEach { person ->
                    Row(
                        Modifier.fillMaxWidth().padding(16.dp, 11.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatars.avatar(person.name, person.photo, 40.dp)
                        Text(person.name, Modifier.weight(1f), color = colors.textPrimary, maxLines = 1, style = AppType.body)
                        // Accept and Decline use the same LaunchRaceAction, with 0 for Accept and
                        // 1 for Decline, and each receives this row's person and the reload state.
                        Text(
                            "Accept",
                            Modifier.clip(RoundedCornerShape(8.dp)).background(colors.accent)
                                .clickable(onClick = LaunchRaceAction(scope, person, reload, 0) as () -> Unit)
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            Color.White, style = AppType.label,
                        )
                        Text(
                            "Decline",
                            Modifier.clip(RoundedCornerShape(8.dp))
                                .clickable(onClick = LaunchRaceAction(scope, person, reload, 1) as () -> Unit)
                                .padding(6.dp),
                            colors.textSecondary, style = AppType.label,
                        )
                    }
                }
            }
            SectionTitle("Following you")
            // An empty follower list shows an invitation to share the link in place of the list.
            if (p.followers.isEmpty()) {
                Text("No one follows you yet. Share your follow link and they can.", Modifier.padding(16.dp, 8.dp), color = colors.textSecondary, style = AppType.bodySmall)
            } else {
                RequestsContent(p, colors, scope, reload, pending)()
            }
            Row(Modifier.fillMaxWidth().padding(16.dp, 13.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Your follow link", color = colors.textSecondary, style = AppType.title)
                    Text(link.value?.second?.removePrefix("https://") ?: "\u2026", color = colors.textMuted, style = AppType.caption)
                }
                Text(
                    if (sharing.value) "\u2026" else "Share",
                    Modifier.clip(RoundedCornerShape(50)).background(colors.accent)
                        .clickable(enabled = link.value != null && !sharing.value) {
                            link.value?.second?.let { scope.shareFollowLink(context, it, sharing) }
                        }
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    Color.White, style = AppType.label,
                )
            }
            // Unlike the followers section, the Blocked section is left out entirely when empty.
            if (p.blocked.isNotEmpty()) {
                SectionTitle("Blocked")
                RequestsContent(p, colors, scope, pending, reload)()
            }
        }
        (error.value ?: pending.value as? String)?.let {
            Text(it, Modifier.padding(16.dp), color = colors.error, style = AppType.bodySmall)
        }
    }

    // The dialog is shown only while pending holds a Follower; a String there does not open it.
    val target = pending.value as? Follower
    if (target != null) {
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { Text("Block ${target.p.name}?") },
            text = { HelpTextLambda(colors, 7)() },
            confirmButton = {
                TextButton({
                    // Cleared before the block starts, so the dialog closes at once rather than
                    // after the job ends.
                    pending.value = null
                    // The job is given the reload state, so the lists can be refreshed after a
                    // block, and the error state for failures.
                    scope.launch { VerifyAccessJob(target.p, blocked, error, reload).run() }
                }) { Text("Block", color = colors.error) }
            },
            dismissButton = { TextButton({ pending.value = null }) { Text("Cancel") } },
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 20.dp, bottom = 4.dp), color = AppTheme.currentAppColors().textPrimary, style = AppType.sectionTitle)
}
