package app.clubs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.MaterialTheme
import app.ui.RfClub
import app.ui.TextDefaults
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await

/** Club screens and the small helpers that the rest of the app reaches through them. */
object ClubUiUtils {

    /** Waits for a Play services task and gives its result. */
    suspend fun <T> awaitTask(task: Task<T>): T = task.await()

    fun createConstraints(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Constraints =
        Constraints(minWidth, maxWidth, minHeight, maxHeight)

    /** A "#RRGGBB" (or "#AARRGGBB") colour; a malformed one gives the club default #0E1B26. */
    fun parseColor(companion: Color.Companion, hex: String): Color =
        runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color(0xFF0E1B26))

    /** One club in a list: badge, name, area, membership and member count; the whole card opens it. */
    @Composable
    fun ClubRow(club: RfClub, onClick: () -> Unit) {
        // The theme's scheme carries the palette: surface is the card, onSurface the text.
        val colors = MaterialTheme.colorScheme
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.surface)
                .clickable(onClick = onClick).padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(46.dp).clip(CircleShape).background(parseColor(Color, club.colour)),
                contentAlignment = Alignment.Center,
            ) {
                Text(club.name.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(club.name, Modifier.weight(1f, fill = false), color = colors.onSurface, maxLines = 1,
                        overflow = TextOverflow.Ellipsis, style = TextDefaults.title.copy(fontSize = 16.sp))
                    if (club.featured) {
                        Text("Featured",
                            Modifier.clip(CircleShape).background(colors.primary).padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color.White,
                            style = TextDefaults.caption.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold))
                    }
                }
                val area = club.line.takeIf { it.isNotEmpty() }
                val status = when {
                    club.status == "pending" -> "Request sent"
                    club.status == "member" && club.manager -> "You manage it"
                    else -> null
                }
                val members = "${club.members} ${if (club.members != 1) "members" else "member"}"
                Text(listOfNotNull(area, status, members).joinToString(" \u00b7 "),
                    Modifier.padding(top = 2.dp), color = colors.onSurfaceVariant, maxLines = 2,
                    overflow = TextOverflow.Ellipsis, style = TextDefaults.caption)
            }
            Text("\u203a", color = colors.onSurfaceVariant, fontSize = 22.sp)
        }
    }
}
