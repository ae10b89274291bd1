package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icons, from the Material icon set. */
object AppIcons {
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val chevron: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
    val share: ImageVector get() = Icons.Filled.Share

    // The tab icons (MainTab).
    @JvmField val RunningIcon: ImageVector = Icons.AutoMirrored.Filled.DirectionsRun
    @JvmField val PowerIcon: ImageVector = Icons.Filled.PowerSettingsNew
    @JvmField val PeopleIcon: ImageVector = Icons.Filled.Groups
    @JvmField val PersonIcon: ImageVector = Icons.Filled.Person
}
