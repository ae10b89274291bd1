package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.ui.AppType

/** A round chip over the map: [icon] and [label]; [dark] puts it on a dark glass. */
@Composable
fun OverlayChip(icon: ImageVector, label: String, onClick: () -> Unit, dark: Boolean) {
    Row(
        Modifier.clip(CircleShape).background(if (dark) Color(0xB309111A) else Color.White)
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val ink = if (dark) Color.White else Color(0xFF09111A)
        Icon(icon, null, Modifier.size(16.dp), tint = ink)
        Text(label, color = ink, maxLines = 1, style = AppType.label)
    }
}

/** The status pill of the live map's top bar: a dot of [color] and [text]. */
@Composable
fun StatusPill(text: String, color: Color) {
    Row(
        Modifier.clip(CircleShape).background(Color(0xB309111A)).padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(color))
        Text(text, color = Color.White, maxLines = 1, style = AppType.footnote)
    }
}
