package app.footer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.account2.AppTheme
import app.ui.AppType

/** The brand line at the foot of a screen; [where] names the screen it closes. */
@Composable
fun BrandFooter(where: String) {
    Text(
        text = "Trailmark \u00b7 app.example",
        modifier = Modifier.fillMaxWidth(),
        color = AppTheme.currentAppColors().textMuted,
        textAlign = TextAlign.Center,
        style = AppType.footnote,
    )
}
