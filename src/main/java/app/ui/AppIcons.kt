package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icons, from the Material icon set. */
object AppIcons {
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val chevron: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
}
