package app.ui

import androidx.compose.material.icons.Icons as MaterialIcons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icons: its own vectors (Icons), and a Material one where it has none. */
object AppIcons {
    val back: ImageVector get() = Icons.ChevronLeftIcon
    val chevron: ImageVector get() = Icons.ChevronRightIcon
    // The arrow rising out of a tray.
    val share: ImageVector get() = Icons.UploadIcon

    // The tab icons (MainTab).
    @JvmField val RunningIcon: ImageVector = Icons.RunningIcon
    @JvmField val PowerIcon: ImageVector = MaterialIcons.Filled.PowerSettingsNew
    @JvmField val PeopleIcon: ImageVector = Icons.PeopleIcon
    @JvmField val PersonIcon: ImageVector = Icons.PersonIcon
}
