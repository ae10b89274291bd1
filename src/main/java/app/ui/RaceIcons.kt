package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.ui.graphics.vector.ImageVector

/** The live map's icons, from the Material icon set. */
object RaceIcons {
    val Plane: ImageVector get() = Icons.Filled.Flight
    val Bell: ImageVector get() = Icons.Filled.Notifications
}

/** "Follow a runner" on the live map. */
val RunnerIcon: ImageVector get() = Icons.AutoMirrored.Filled.DirectionsRun
