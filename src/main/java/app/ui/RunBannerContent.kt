/*
 * Renders a run card whose layout depends on the width measured by BoxWithConstraints. The width
 * decides whether the action button sits in the header row or on its own row below it. The rounded
 * shape is shared by the shadow, clip and border so all three follow the same corners. The
 * progress track appears only when the run has a km value, and the close and action buttons only
 * forward clicks to the caller's callbacks.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFonts

/**
 * The run card. Header row: badge, name, subtitle and an optional progress bar
 * (`km` against `target`), plus a close button. The action button sits in the
 * header row when the measured width is at least 600dp, otherwise full width
 * below it. A small demo hint line follows when `demoRunId` is set.
 * Without `padded` the card gets a shadow.
 */
@Composable
internal fun RunBannerContent(
    padded: Boolean,
    run: RunCard,
    actionBusy: Boolean,
    onAction: () -> Unit,
    demoRunId: String?,
    onDismiss: () -> Unit,
) {
  BoxWithConstraints {
    // maxWidth is the incoming constraint, not the measured content, so a 599dp slot stacks and a
    // 600dp slot goes horizontal.
    val horizontal = maxWidth >= 600.dp
    val shape = RoundedCornerShape(20.dp)
    // Gradient stops as fraction-to-colour pairs, spread into radialGradient below; the last two
    // stops share a colour, so the outer 45% of the radius is flat.
    val progressColors = arrayOf(0f to Color(0xFF1B2E40),
                                 0.55f to Color(0xFF0E1B26),
                                 1f to Color(0xFF0E1B26))
    // Modifier order matters: the shadow comes before clip so it is not cut off, clip comes before
    // background so the gradient takes the rounded corners, and padding comes last so only the
    // content is inset.
    Box(
        Modifier.fillMaxWidth()
            .then(if (!padded) Modifier.shadow(18.dp, shape,
                                               ambientColor = Color(0x990E1B26),
                                               spotColor = Color(0x990E1B26)) else Modifier)
            .clip(shape)
            .background(Brush.radialGradient(*progressColors,
                                             center = Offset.Zero,
                                             radius = with(LocalDensity.current) { maxWidth.toPx() } * 1.1f))
            .border(1.dp, Color(0x0FFFFFFF), shape)
            .padding(if (horizontal) 18.dp else 16.dp)) {
      Column {
        // A null label means no action button is drawn in either layout.
        val actionLabel = run.actionLabel
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
          drawProgressBars()
          Column(Modifier.weight(1f)) {
            Text(run.name,
                 color = Color.White,
                 style = TextStyle(fontSize = 24.sp,
                                   fontWeight = FontWeight.Bold,
                                   fontFamily = AppFonts.display,
                                   lineHeight = 25.sp))
            Text(run.line,
                 modifier = Modifier.padding(top = 4.dp),
                 color = backgroundColor,
                 style = TextStyle(fontSize = 14.5.sp,
                                   fontFamily = AppFonts.text,
                                   lineHeight = 21.sp))
            // The bar is skipped entirely when km is null; it is not drawn empty.
            run.km?.let { km ->
              val accent = km.toDouble()
              // width(420.dp) comes before fillMaxWidth, so the track is 420dp unless the weighted
              // column is narrower, and the later fillMaxWidth cannot widen it.
              Box(Modifier.padding(top = 8.dp).width(420.dp).fillMaxWidth().height(6.dp)
                      .clip(RoundedCornerShape(3.dp)).background(Color(0x24FFFFFF))) {
                // Fill fraction is km over target, clamped to 0..1: 50 of 200 gives 0.25, and 250
                // of 200 is capped at 1.0 and fills the track.
                Box(Modifier.fillMaxWidth((accent / run.target).coerceIn(0.0, 1.0).toFloat()).height(6.dp)
                        .clip(RoundedCornerShape(3.dp)).background(Color(0xFF7F98FF)))
              }
            }
          }
          // Only one of this check and the one below the row can pass for a given width, so the
          // button is never drawn twice.
          if (horizontal && actionLabel != null) {
            drawActionButton(actionLabel, actionBusy,
                                        Modifier.align(Alignment.CenterVertically).height(42.dp), onAction)
          }
          // Clip comes before clickable, so the press indication stays inside the 28dp circle.
          Box(Modifier.size(28.dp).clip(CircleShape).background(Color(0x14FFFFFF)).clickable(onClick = onDismiss),
              contentAlignment = Alignment.Center) {
            Text("\u00d7",
                 color = backgroundColor,
                 style = TextStyle(fontSize = 18.sp, lineHeight = 18.sp))
          }
        }
        if (!horizontal && actionLabel != null) {
          // In the stacked layout the button spans the full card width and is 2dp taller than in
          // the row.
          drawActionButton(actionLabel, actionBusy,
                                      Modifier.padding(top = 16.dp).fillMaxWidth().height(44.dp), onAction)
        }
        demoRunId?.let {
          Text("Demo: $it \u00b7 long-press Your runs for the next",
               modifier = Modifier.padding(top = 8.dp),
               color = Color(0x80C9D3DD),
               style = AppType.caption)
        }
      }
    }
  }
}
