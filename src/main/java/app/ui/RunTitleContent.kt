package app.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp

/**
 * Run-detail title on a single line. The font size is stepped down by 1 sp (not below 14 sp)
 * until the unwrapped text fits the available width, and the line height is tightened to match.
 */
@Composable
private fun RunTitleContent(
    content: String,
    modifier: Modifier,
    textColor: Color,
    textStyle: TextStyle,
) {
    val density = LocalDensity.current
    val measurer = rememberTextMeasurer()
    BoxWithConstraints(modifier) {
        // Converted to px because measured widths are in px.
        val maxW = with(density) { maxWidth.toPx() }
        var size = textStyle.fontSize.value
        // Stops at 14 sp unmeasured: from 20 sp it tries 20 down to 15, then uses 14 even if too
        // wide.
        while (size > 14f) {
            // Measure without wrapping to get the full single-line width.
            val measured = measurer.measure(content, textStyle.copy(fontSize = size.sp), softWrap = false)
            // Breaks at the first size that fits, so only the largest fitting size is used.
            if (measured.size.width <= maxW) break
            size -= 1f
        }
        Text(
            content,
            color = textColor,
            softWrap = false,
            maxLines = 1,
            style = textStyle.copy(fontSize = size.sp, lineHeight = (size * 0.95f).sp),
        )
    }
}
