/*
 * Gives the screens small wrappers around Material 3 buttons, cards and icon buttons. The two
 * button helpers each pick a filled or a plain Material variant from one flag. The card helper
 * adds fixed inner padding. Click handlers and modifiers are passed straight through.
 */
package app.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A full button, or an outlined one when [secondary]; an [icon] goes before the label. */
@Composable
fun appButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, secondary: Boolean = false, icon: ImageVector? = null) {
    // The label is built once as a lambda, so both button variants below show the same
    // icon-and-text content.
    val content: @Composable () -> Unit = {
        if (icon != null) {
            // The icon has no content description, so accessibility services read only the label
            // text.
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
            // The 8 dp gap is added only with an icon, so a text-only button has no leading space.
            Spacer(Modifier.width(8.dp))
        }
        Text(label)
    }
    // With secondary false, the default, this gives the filled Button; true gives OutlinedButton
    // with the same modifier and content.
    if (secondary) OutlinedButton(onClick = onClick, modifier = modifier) { content() }
    else Button(onClick = onClick, modifier = modifier) { content() }
}

/** A card with rounded corners of [radius] around padded content. */
@Composable
fun appCard(modifier: Modifier, radius: Dp, content: @Composable () -> Unit) {
    // The one radius applies to all four corners; 0.dp gives square corners.
    Card(modifier = modifier, shape = RoundedCornerShape(radius)) {
        // The padding is inside the card, so the modifier sizes the card and the content sits 16
        // dp in from its edges.
        Box(Modifier.padding(16.dp)) { content() }
    }
}

/** An icon button, on a tonal disc when [filled]. */
@Composable
fun iconButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit, filled: Boolean) {
    if (filled) FilledTonalIconButton(onClick = onClick) { Icon(icon, contentDescription) }
    else IconButton(onClick = onClick) { Icon(icon, contentDescription) }
}
