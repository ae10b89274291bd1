/*
 * Draws a tab's title bar: the tab key with its first letter capitalised, in large extra-bold type
 * in the theme's onBackground colour.
 */
package app.clubs

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The title bar of a tab ("clubs" shows "Clubs"). */
@Composable
fun ScreenTopBar(tab: String, navigate: (Any) -> Unit) {
    // statusBarsPadding comes before the fixed padding, so the title clears the system status bar
    // and the 20, 14 and 4 dp insets are measured from below it.
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(start = 20.dp, end = 20.dp, top = 14.dp, bottom = 4.dp)) {
        // Only the first character changes, so "my runs" becomes "My runs".
        Text(tab.replaceFirstChar { it.uppercase() }, color = MaterialTheme.colorScheme.onBackground,
            fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
    }
}
