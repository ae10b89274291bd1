package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppTheme
import app.ui.AppType
import app.account2.SubcomposeSlot
import coil.compose.SubcomposeAsyncImage

/** People's round pictures. */
object Avatars {

    /** [photo] in a circle of [size], or the initials of [name] on the accent colour. */
    @Composable
    fun avatar(name: String, photo: String?, size: Dp) {
        Avatar(name, photo, size, AppTheme.currentAppColors().accent)
    }

    /** The same with [size] in dp as a whole number, as the map markers (MapMarkersContent) give it. */
    @Composable
    fun avatar(name: String, photo: String?, size: Int) {
        avatar(name, photo, size.dp)
    }
}

/** [photo] in a circle of [size], or the initials of [name] on [color]. */
@Composable
fun Avatar(name: String, photo: String?, size: Dp, color: Color) {
    Box(
        Modifier.size(size).clip(CircleShape).background(color),
        contentAlignment = Alignment.Center,
    ) {
        val initials = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.take(1).uppercase() }
        // The initials stand in for the photo while it loads and when it can't be had.
        val initialsSlot = SubcomposeSlot {
            Text(initials, color = Color.White, style = AppType.label.copy(fontSize = (size.value * 0.38f).sp, fontWeight = FontWeight.SemiBold))
        }
        if (photo == null) {
            initialsSlot(Unit, Unit)
        } else {
            SubcomposeAsyncImage(
                photo, name, Modifier.size(size).clip(CircleShape),
                loading = { initialsSlot(this, it) }, error = { initialsSlot(this, it) }, contentScale = ContentScale.Crop,
            )
        }
    }
}
