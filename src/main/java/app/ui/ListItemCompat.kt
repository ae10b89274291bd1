/*
 * A full-width list row of a title with an optional caption under it, tappable across its whole
 * area.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A tappable list line: a title and an optional subtitle. */
@Composable
fun ListItemCompat(title: String, subtitle: String?, onClick: () -> Unit) {
    // The click is applied before the padding, so the padded area also responds to taps.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp)) {
        Text(title, color = MaterialTheme.colorScheme.onSurface, style = AppType.title)
        // A null subtitle leaves a single-line row with no gap below the title.
        if (subtitle != null) {
            Text(subtitle, Modifier.padding(top = 2.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = AppType.caption)
        }
    }
}
