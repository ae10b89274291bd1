/*
 * Renders one setting as a padded column: the title, then a horizontal row of filter chips spaced
 * 8 dp apart, one for each option in list order.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import app.ui.AppType

/** A setting with its choices ([options]: value to label); the [selected] value is marked. */
@Composable
fun SettingsSection(title: String, options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(title, color = AppTheme.currentAppColors().textPrimary, style = AppType.title)
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((value, label) in options) {
                // Chips are matched by value, not label, and hold no state of their own. A tap
                // only reports the value, so the mark moves once the caller passes that value back
                // as selected. Tapping the chip that is already selected reports it again.
                FilterChip(selected = value == selected, onClick = { onSelect(value) }, label = { Text(label) })
            }
        }
    }
}
