/*
 * Fills a FlowRow with a sponsor credit: a fixed lead sentence, a tappable brand chip with logo
 * and name, and a small round "?" button. Tapping the chip runs a remembered ActionTask built from
 * the context, brand and url. Tapping "?" sets the shared stateHolder flag to true, for whoever
 * holds that state to act on. Text colour and style come from the caller, so the row matches the
 * surrounding text.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.account2.Brand
import app.engine.ActionTask

@OptIn(ExperimentalLayoutApi::class)
class RunSummaryRow(
    private val textColor: Color,
    private val textStyle: TextStyle,
    private val context: Context,
    private val profile: Brand,
    private val url: String,
    private val subtitleColor: Color,
    private val stateHolder: MutableState<Boolean>,
) : @Composable FlowRowScope.() -> Unit {
    @Composable
    override fun invoke(flowRowScope: FlowRowScope) {
        with(flowRowScope) {
            // Each item is centred vertically within its flow line. When the width runs out, the
            // chip group wraps below this sentence and does not overlap it.
            Text(
                "RunFast is free for everyone, thanks to",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = textColor,
                style = textStyle
            )
            // The chip and the "?" button share this inner Row, so they always wrap together as
            // one unit.
            Row(
                modifier = Modifier.align(Alignment.CenterVertically),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Keyed on context, brand and url, the same ActionTask is reused across
                // recompositions and rebuilt only when one of those changes. It is passed as
                // onClick, so it must be callable with no arguments.
                val task = remember(context, profile, url) { ActionTask(context, profile, url) }
                Row(
                    modifier = Modifier.clickable(onClick = task),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The logo and name sit inside the clickable Row, so tapping either one
                    // triggers the task.
                    ProfileIcon(profile.logo, profile.name, 18)
                    Text(
                        profile.name,
                        color = subtitleColor,
                        maxLines = 1,
                        style = textStyle.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
                // Small round "?" button
                val showInfo: () -> Unit = remember { { stateHolder.value = true } }
                // The clip comes before the background and the click, so both the translucent fill
                // and the touch feedback stay inside the 17 dp circle.
                Box(
                    modifier = Modifier.size(17.dp).clip(CircleShape).background(Color(0x2E7F8C99), RectangleShape)
                        .clickable(onClick = showInfo),
                    contentAlignment = Alignment.Center
                ) {
                    // Setting the line height equal to the 11 sp font size stops extra line
                    // spacing from pushing the glyph off centre in the small circle.
                    Text(
                        text = "?",
                        color = textColor,
                        style = textStyle.copy(fontSize = 11.sp, fontWeight = FontWeight.SemiBold, lineHeight = 11.sp)
                    )
                }
            }
        }
    }
}
