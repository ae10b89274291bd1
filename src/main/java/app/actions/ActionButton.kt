/*
 * Draws one low-emphasis action for a dark sheet: a full-width rounded box of fixed height that
 * sends taps to the caller's handler only while enabled.
 */
package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.AppType

/** A quiet full-width action of a dark sheet: [label]; [enabled] takes taps. */
@Composable
fun ActionButton(label: String, enabled: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so its padding or weight applies outside the 48dp height.
    // The clip comes before background and clickable, so both the fill and the press ripple keep
    // the rounded corners.
    Box(
        modifier.fillMaxWidth().height(48.dp).clip(RoundedCornerShape(14.dp)).background(Color(0x0DFFFFFF))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Disabling changes only the label colour and the clickable flag, so the button keeps its
        // size. maxLines = 1 stops a long label from wrapping.
        Text(label, color = if (enabled) Color(0xFFC6D1DB) else Color(0x80C6D1DB), maxLines = 1, style = AppType.button)
    }
}
