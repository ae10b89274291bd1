/*
 * Draws one banner row: a 48 dp rounded tile in the accent color holding a white 24 dp glyph, then
 * a title with a supporting line beneath it, then a trailing chevron. Text colors come from the
 * passed AppColors and type styles from AppType, with the title enlarged to 18 sp.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.AppColors

@Composable
private fun BannerContent(
    accentBg: Color, colors: AppColors, glyph: ImageVector, title: String, line: String,
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(14.dp)).background(accentBg),
            contentAlignment = Alignment.Center,
        ) {
            // Both icons pass a null content description, so accessibility services skip them.
            Icon(glyph, contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.White)
        }
        // Weight 1f gives the text column all the width left after the fixed tile and chevron,
        // which pushes the chevron to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, style = AppType.title.copy(fontSize = 18.sp))
            Text(line, modifier = Modifier.padding(top = 2.dp), color = colors.textSecondary,
                style = AppType.body)
        }
        Icon(AppIcons.chevron, contentDescription = null, modifier = Modifier.size(18.dp),
            tint = colors.textMuted)
    }
}
