package app.compose.helpers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.account2.AppTheme

/** The thin line between two rows of a section, inset from the left. */
@Composable
fun SectionDivider() {
    HorizontalDivider(Modifier.padding(start = 16.dp), 1.dp, AppTheme.currentAppColors().divider)
}
