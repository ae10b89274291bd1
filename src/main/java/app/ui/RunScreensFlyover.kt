package app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import java.time.Instant
import kotlin.math.abs
import kotlin.math.roundToInt

/** What the run screens hand to the flyover (fly): the run to fly, its planned start and pace. */
object RunScreens {
    private var fly: RunEvent.Fly? = null

    /** Keeps [event]'s run, start and pace for the flyover. */
    fun fly(event: RunEvent.Fly) {
        fly = event
    }

    fun currentRide(): RunPlan? = fly?.route

    /** The planned pace, seconds per km. */
    fun plannedSpeed(): Int = fly?.pace ?: fly?.route?.pace ?: 360

    fun plannedDeparture(): Instant? = fly?.date

    /** What the weather costs, "+3:05" for 185 s; "−0:40" when it gives time back. */
    fun formatCost(costSec: Double): String {
        val s = abs(costSec).roundToInt()
        return (if (costSec < 0) "\u2212" else "+") + "${s / 60}:" + "%02d".format(s % 60)
    }

    /** A round button with an icon over the map; [dark] gives it the dark glass backing. */
    @Composable
    fun CircleIconButton(icon: ImageVector, description: String, onClick: () -> Unit, dark: Boolean) {
        Box(
            Modifier.size(40.dp).clip(CircleShape).background(if (dark) Color(0x990E1B26) else Color.White).clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, description, tint = if (dark) Color.White else Color(0xFF0E1B26))
        }
    }

    /** A pill-shaped text button; [primary] fills it with the accent. */
    @Composable
    fun PillButton(text: String, onClick: () -> Unit, primary: Boolean = false) {
        Text(
            text,
            Modifier.clip(CircleShape).background(if (primary) AppTheme.currentAppColors().accent else Color(0x1FFFFFFF))
                .clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 10.dp),
            color = Color.White,
        )
    }
}

/** A text that slides to its new value when it changes. */
@Composable
fun AnimatedText(text: String, style: TextStyle, color: Color) {
    AnimatedContent(text, label = "text") { Text(it, color = color, style = style) }
}
