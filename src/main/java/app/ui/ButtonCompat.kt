/*
 * Wraps a Material 3 filled button around a SemiBold text label with 4 dp of extra vertical
 * padding, passing the click handler and the caller's modifier straight through.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The app's filled button with a text label. */
@Composable
fun ButtonCompat(text: String, onClick: () -> Unit, modifier: Modifier) {
    Button(onClick, modifier) {
        Text(text, Modifier.padding(vertical = 4.dp), fontWeight = FontWeight.SemiBold)
    }
}
