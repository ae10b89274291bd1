/*
 * Draws one dark banner card from a Banner value. A radial gradient background and a drop shadow
 * are added unless the card is flat. When selected, an accent stripe runs down the left edge and a
 * "!" tile replaces the icon. The card then shows an icon or image, a badge for the "race" kind,
 * the title and an optional line, a close button when dismissible, and an action button when both
 * label and url are set. The close button calls onClick and the action button calls onLabelClick;
 * the card itself has no click handler.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFonts.text as BodyFont
import app.theme.AppFonts.display as DisplayFont
import app.ui.Banner as BannerData
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

@Composable
fun RaceCardContent(
    race: BannerData,
    selected: Boolean,
    flat: Boolean,
    shape: RoundedCornerShape,
    accentColor: Color,
    onLabelClick: () -> Unit,
    onClick: () -> Unit
) {
    BoxWithConstraints {
        // The gradient is sized in pixels from the measured width. For example, 360dp at density 3
        // is 1080px, giving a radius of 1188px.
        val density = LocalDensity.current
        // Gradient radius is slightly larger than the card width
        val gradientRadius = with(density) { maxWidth.toPx() } * 1.1f

        // IntrinsicSize.Min fixes the row's height to its content, so the selection stripe's
        // fillMaxHeight matches the text column instead of growing without bound.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .then(
                    if (!flat) {
                        // The shadow comes before clip in the chain, so clipping does not cut it
                        // off.
                        Modifier.shadow(
                            18.dp,
                            shape,
                            ambientColor = Color(0x990E1B26),
                            spotColor = Color(0x990E1B26)
                        )
                    } else {
                        // A flat card leaves the modifier chain unchanged, with no shadow.
                        Modifier
                    }
                )
                .clip(shape)
                .background(
                    Brush.radialGradient(
                        0f to Color(0xFF1B2E40),
                        0.55f to Color(0xFF0E1B26),
                        1f to Color(0xFF0E1B26),
                        center = Offset.Zero,
                        radius = gradientRadius
                    )
                )
                .border(1.dp, Color(0x0FFFFFFF), shape)
                .semantics(mergeDescendants = true) { contentDescription = race.title }
        ) {
            if (selected) {
                // A 4dp accent bar appears only for the selected card, and the content column
                // shifts right by that width.
                Box(Modifier.width(4.dp).fillMaxHeight().background(accentColor))
            }
            Column(
                modifier = Modifier.weight(1f).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon slot is chosen in order: selected wins, then a race image, then
                    // drawProgressBars for all other cases.
                    if (selected) {
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(13.dp))
                                .background(accentColor.copy(alpha = 0.16f))
                                .border(1.dp, accentColor.copy(alpha = 0.35f), RoundedCornerShape(13.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "!",
                                color = accentColor,
                                style = TextStyle(
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = DisplayFont
                                )
                            )
                        }
                    } else if (race.kind == "race" && race.image != null) {
                        // The 5dp padding inside the 44dp tile leaves 34dp, which is exactly the
                        // image size set below.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(13.dp))
                                .background(Color.White)
                                .padding(5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The content description is null because the card's merged semantics
                            // already announce the title.
                            AsyncImage(race.image, null, Modifier.size(34.dp), contentScale = ContentScale.Fit)
                        }
                    } else {
                        drawProgressBars()
                    }

                    // weight(1f) lets the title column fill the space between the icon tile and
                    // the optional close button.
                    Column(modifier = Modifier.weight(1f)) {
                        // The badge is shown only when kind is exactly "race", whether or not an
                        // image is present.
                        if (race.kind == "race") {
                            Text(
                                text = "Featured race",
                                modifier = Modifier
                                    .padding(bottom = 3.dp)
                                    .clip(CircleShape)
                                    .background(accentColor.copy(alpha = 0.16f))
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                                color = accentColor,
                                style = TextStyle(
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = BodyFont
                                )
                            )
                        }
                        Text(
                            text = race.title,
                            color = Color.White,
                            style = TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = DisplayFont,
                                lineHeight = 25.sp
                            )
                        )
                        // An empty line hides the secondary text along with its 4dp top padding.
                        if (race.line.isNotEmpty()) {
                            Text(
                                text = race.line,
                                modifier = Modifier.padding(top = 4.dp),
                                color = Color(0xFFC9D3DD),
                                style = TextStyle(
                                    fontSize = 14.5.sp,
                                    fontFamily = BodyFont,
                                    lineHeight = 21.sp
                                )
                            )
                        }
                    }

                    // The close button takes the card's onClick and is marked with a button role
                    // for accessibility.
                    if (race.dismissible) {
                        Box(
                            modifier = Modifier
                                .size(size = 28.dp)
                                .clip(CircleShape)
                                .background(color = Color(0x14FFFFFF))
                                .clickable(onClick = onClick)
                                .semantics { role = Role.Button },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "×",
                                color = Color(0xFFC9D3DD),
                                style = TextStyle(fontSize = 18.sp, lineHeight = 18.sp)
                            )
                        }
                    }
                }
                // The button needs both label and url to be non-null, though only the label and
                // onLabelClick are passed on, with the accent colour at 60% alpha.
                if (race.label != null && race.url != null) {
                    drawActionButton(
                        race.label,
                        false,
                        Modifier.padding(top = 16.dp).fillMaxWidth().height(44.dp),
                        onLabelClick,
                        accentColor.copy(alpha = .6f)
                    )
                }
            }
        }
    }
}
