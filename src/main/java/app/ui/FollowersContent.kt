/*
 * Draws the followers section as a callable composable, with its content chosen by isLive, which
 * is fixed at construction. When live, it reads followersState for the follower count and pending
 * requests and linkState for the follow link, so a change to either state recomposes the rows.
 * Taps go out as string keys through onAction, and sharing goes through
 * linkHandler.shareFollowLink with the context and a local copied flag. When not live, it shows a
 * single sign-in row that sends "sign_in".
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope as ReportRepository
import app.account2.AppColors
import app.compose.helpers.SectionDivider
import app.ui.AppType.title as headlineH4
import app.ui.AppType.caption as labelLarge
import app.ui.AppType.label as labelMedium
import app.ui.AppType.body as bodyLarge

/**
 * Followers section: follower count and requests, the follow link with its
 * share button, or a sign-in prompt when not live.
 */
class FollowersContent(
    private val isLive: Boolean,
    private val onAction: (String) -> Unit,
    private val followersState: MutableState<People?>,
    private val palette: AppColors,
    private val linkHandler: ReportRepository,
    private val context: Context,
    private val linkState: MutableState<Pair<String, String>?>
) {
    @Composable
    operator fun invoke() {
        Column {
            // isLive is a constructor value, so switching between the live rows and the sign-in
            // row needs a new instance.
            if (isLive) {
                // This is null when followersState or its followers list is null, which drops the
                // count from the subtitle; an empty list still counts as 0 and gives "0 people".
                val count = followersState.value?.followers?.size
                val requests = followersState.value?.requests.orEmpty()
                Row(
                    Modifier.fillMaxWidth()
                        .clickable(onClick = { onAction("followers") })
                        .padding(16.dp, 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Followers", color = palette.textSecondary,
                            style = headlineH4.copy(fontWeight = FontWeight.SemiBold)
                        )
                        // Joins the parts that exist with a middle dot, so 3 followers and a
                        // request whose name starts with "Sam" give "3 people · Sam wants to
                        // follow you", and 1 follower gives "1 person". Only the first request is
                        // named, by the first space-separated word of its name, and the fallback
                        // shows only when there is neither a count nor a request.
                        val live = listOfNotNull(
                            count?.let { if (it == 1) "1 person" else "$it people" },
                            requests.firstOrNull()?.let { "${it.name.split(" ").first()} wants to follow you" })
                            .joinToString(" · ").ifEmpty { "Who follows you live" }
                        Text(
                            live, color = palette.textMuted,
                            style = labelLarge,
                            modifier = Modifier.padding(top = 1.dp)
                        )
                    }
                    // A count badge appears only when requests exist, for example "2" for two
                    // pending requests, in bold white on an accent circle.
                    if (requests.isNotEmpty()) Text(
                        "${requests.size}", color = Color.White,
                        style = bodyLarge.copy(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                        modifier = Modifier.padding(end = 6.dp)
                            .clip(CircleShape)
                            .background(palette.accent)
                            .padding(horizontal = 7.dp, vertical = 2.dp)
                    )
                    Icon(AppIcons.chevron, null, Modifier.size(16.dp), tint = palette.textMuted)
                }
                SectionDivider()
                Row(
                    Modifier.fillMaxWidth().padding(16.dp, 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Your follow link", color = palette.textSecondary,
                            style = headlineH4.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            linkState.value?.second?.removePrefix("https://") ?: "…",
                            color = palette.textMuted, style = labelLarge,
                            modifier = Modifier.padding(top = 1.dp)
                        )
                    }
                    // Remembered for this row's composition and starting false; it is handed to
                    // shareFollowLink, and while it is true the button reads … and cannot be
                    // tapped.
                    val copied = remember { mutableStateOf(false) }
                    // Clicks are enabled only when a link pair exists and copied is false; the
                    // click reads linkState again and does nothing if the second value is null.
                    Text(
                        if (copied.value) "…" else "Share", color = Color.White,
                        style = labelMedium.copy(fontWeight = FontWeight.Bold),
                        modifier = Modifier.clip(CircleShape)
                            .background(palette.accent)
                            .clickable(
                                enabled = linkState.value != null && !copied.value,
                                onClick = {
                                    linkState.value?.second?.let { link ->
                                        linkHandler.shareFollowLink(context, link, copied)
                                    }
                                }
                            )
                            .padding(horizontal = 12.dp, vertical = 7.dp)
                    )
                }
            } else {
                // The whole row is clickable and sends "sign_in" to onAction.
                Row(
                    Modifier.fillMaxWidth()
                        .clickable(onClick = { onAction("sign_in") })
                        .padding(16.dp, 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Share your runs live", color = palette.textSecondary,
                            style = headlineH4.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            "Sign in to go live and get your follow link. Following others needs no account.",
                            color = palette.textMuted, style = labelLarge,
                            modifier = Modifier.padding(top = 1.dp)
                        )
                    }
                    Icon(AppIcons.chevron, null, Modifier.size(16.dp), tint = palette.textMuted)
                }
            }
        }
    }
}
