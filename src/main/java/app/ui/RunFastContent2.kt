/*
 * Draws one of three small pieces of UI, picked by screenIndex and all driven by one shared
 * boolean state. Index 0 shows a connection-error caption when the state is true and a spinner
 * otherwise. Index 1 shows a Continue button that sets the state to false. Any other index shows a
 * Show/Hide link that flips it.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import app.components.accentColor as linkColor
import app.ui.AppType.caption as captionStyle
import app.ui.AppType.link as linkStyle

class RunFastContent2(
    private val screenIndex: Int,
    private val showingState: MutableState<Boolean>,
) {
    /**
     * Branch 0 and the link branch read showingState during composition, so changing the state
     * redraws them.
     */
    @androidx.compose.runtime.Composable
    fun Content() {
        // Any index other than 0 or 1, including negatives, falls through to the Show/Hide link.
        when (screenIndex) {
            // Connection error message, or a spinner while loading.
            0 -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                if (showingState.value) {
                    Text(
                        "Couldn’t reach RunFast. Check your connection; it keeps trying.",
                        color = AppTheme.currentAppColors().textMuted,
                        textAlign = TextAlign.Center,
                        style = captionStyle,
                    )
                } else {
                    // The spinner is a fixed 26 dp inside the 120 dp tall box, so swapping it with
                    // the caption keeps the layout height the same.
                    androidx.compose.material3.CircularProgressIndicator(
                        modifier = Modifier.size(26.dp),
                        color = AccentColor,
                        strokeWidth = 2.5.dp,
                    )
                }
            }
            // This only ever sets the state to false, so pressing it again changes nothing.
            1 -> TextButton(onClick = { showingState.value = false }) { Text("Continue") }
            // Toggles between showing and hiding.
            else -> Text(
                if (showingState.value) {
                    "Hide"
                } else {
                    "Show"
                },
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = { showingState.value = !showingState.value })
                    .padding(8.dp),
                color = linkColor(),
                style = linkStyle,
            )
        }
    }
}
