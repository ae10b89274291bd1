package app.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import java.util.Locale

/** A card of the theme's surface colour with rounded corners; a tap runs [onClick]. */
@Composable
fun Panel(modifier: Modifier, radius: Dp, onClick: () -> Unit, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(radius)
    Surface(modifier.clip(shape).clickable(onClick = onClick), shape = shape, color = MaterialTheme.colorScheme.surface) {
        Box { content() }
    }
}

/** An outlined button with a text. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    OutlinedButton(onClick, modifier) { Text(text) }
}

/** The colour for icons and text drawn on the accent's light tint. */
@Composable
fun accentContent(): Color = MaterialTheme.colorScheme.primary

/** A time of minutes and seconds, "5:07" for 307 s (a pace per km or mile). */
fun formatDuration(seconds: Int): String = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
