/*
 * Draws three small pieces of UI from the app's theme and shared text styles: a club row that ends
 * in a chevron, an optional live tag placed ahead of other content, and an action label. Each
 * composable takes everything it needs as parameters and keeps no state shared with the others, so
 * they can be used in any order. ClubRow builds its subtitle from up to three parts and drops the
 * missing ones, while LiveSection and ActionLabel pick their look from a type check and a kind
 * string.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppTheme
import app.account2.Brand
import app.account2.Colors
import app.club.ClubAvatar
import app.tags.TagChip
import app.theme.featuredColor

@Composable
internal fun ClubRow(club: ClubSummary, colors: Colors) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ClubAvatar(club, 46)
        Column(Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // A weight with fill = false lets a long name shrink and end in an ellipsis so the
                // Featured badge keeps its room, without stretching a short name across the row.
                Text(club.name, Modifier.weight(1f, fill = false), color = colors.text, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, style = AppType.title.copy(fontSize = 16.sp))
                if (club.featured) {
                    Text("Featured",
                        Modifier.clip(CircleShape).background(colors.accent).padding(horizontal = 8.dp, vertical = 2.dp),
                        color = featuredColor(),
                        style = AppType.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold))
                }
            }
            // Subtitle: area, membership state and member count, skipping empty parts
            val area = club.area.takeIf { it.isNotEmpty() }
            // Only a pending request or a member who manages the club gets a status; an ordinary
            // member or any other status adds nothing to the subtitle.
            val status = when {
                club.status == "pending" -> "Request sent"
                club.status == "member" && club.isManager -> "You manage it"
                else -> null
            }
            // Only exactly one takes the singular, so 1 gives "1 member" while 0 gives "0
            // members".
            val members = "${club.members} ${if (club.members != 1) "members" else "member"}"
            // For area "Paarl", status pending and 12 members this reads "Paarl · Request sent ·
            // 12 members"; with an empty area the text starts at the status.
            Text(listOfNotNull(area, status, members).joinToString(" \u00b7 "),
                Modifier.padding(top = 2.dp), color = colors.textMid, maxLines = 2,
                overflow = TextOverflow.Ellipsis, style = AppType.caption)
        }
        Icon(AppIcons.chevron, null, Modifier.size(18.dp), tint = colors.textDim)
    }
}

@Composable
internal fun LiveSection(mode: Any, content: @Composable () -> Unit) {
    if (mode is LiveMode) {
        // The no-op callback is remembered so the chip receives the same lambda instance on every
        // recomposition.
        val onTag = remember { { _: Any? -> } }
        TagChip("live", onTag, Modifier.padding(bottom = 8.dp))
    }
    // The content is drawn whether or not the chip is shown, and after the chip when it is.
    content()
}

@Composable
internal fun ActionLabel(kind: String, label: String) {
    // Destructive actions are shown in red
    val color = if (kind != "delete" && kind != "out") AppTheme.colors.textPrimary else AppTheme.colors.error
    Text(label, color = color, style = AppType.body)
}
