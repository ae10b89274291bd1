package app.compose.helpers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Column
import java.time.Duration
import java.time.Instant
import java.util.Locale

// Parts of the run page (app/ui/ForecastScreen.kt), in the theme's colours and type.

/** A full button with an optional icon; [outlined] draws it as an outline instead. */
@Composable
fun ActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, outlined: Boolean = false, icon: ImageVector? = null) {
    val content: @Composable RowScope.() -> Unit = {
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp))
            Spacer(Modifier.size(6.dp))
        }
        Text(text, maxLines = 1)
    }
    if (outlined) OutlinedButton(onClick, modifier, content = content) else Button(onClick, modifier, content = content)
}

/** A round button with an icon, over the map. */
@Composable
fun RoundIconButton(icon: ImageVector, description: String, onClick: () -> Unit) {
    FilledIconButton(onClick, shape = CircleShape) { Icon(icon, description) }
}

/** An outlined button with a text. */
@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick, modifier) { Text(text) }
}

/** A tile with a label, a large value and an optional caption; [fill] lets it share its row. */
@Composable
fun RowScope.StatTile(label: String, value: String, caption: String?, fill: Boolean) {
    Surface(if (fill) Modifier.weight(1f) else Modifier, shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceContainerLow) {
        Column(Modifier.padding(12.dp)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
            if (caption != null) Text(caption, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2)
        }
    }
}

/** A pace in seconds as minutes and seconds, "5:07". */
fun formatPace(seconds: Int): String = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)

/** How long ago [at] was: "just now", "12 min ago", "3 h ago", "2 d ago". */
fun timeAgo(at: Instant): String {
    val min = Duration.between(at, Instant.now()).toMinutes()
    return when {
        min < 1 -> "just now"
        min < 60 -> "$min min ago"
        min < 48 * 60 -> "${min / 60} h ago"
        else -> "${min / (24 * 60)} d ago"
    }
}

/** The time left until [at]: "2 d 4 h", "3 h 20 min", "25 min"; "Now" once it has come, "…" without a time. */
fun timeUntil(at: Instant?): String {
    if (at == null) return "\u2026"
    val min = Duration.between(Instant.now(), at).toMinutes()
    return when {
        min <= 0 -> "Now"
        min < 60 -> "$min min"
        min < 24 * 60 -> "${min / 60} h ${min % 60} min"
        else -> "${min / (24 * 60)} d ${(min / 60) % 24} h"
    }
}
