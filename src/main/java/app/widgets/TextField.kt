/*
 * Wraps the Material3 outlined text field as a single-line field styled for a dark panel, showing
 * a null value as empty text and passing each edit straight to onChange.
 */
package app.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.AppType

/** A one-line text field on a dark panel: [value] (null shows empty) and its [placeholder]. */
@Composable
fun textField(value: String?, onChange: (String) -> Unit, placeholder: String, modifier: Modifier) {
    // The field keeps no text of its own and shows only value, so onChange must store the edit and
    // recompose with it, or typed characters vanish. fillMaxWidth is chained after the caller's
    // modifier, and the placeholder keeps one colour whether focused or not.
    OutlinedTextField(
        value = value.orEmpty(),
        onValueChange = onChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, style = AppType.body) },
        textStyle = AppType.body.copy(color = Color.White),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = Color(0x33FFFFFF),
            focusedBorderColor = Color(0x80FFFFFF),
            unfocusedPlaceholderColor = Color(0xFFA9B8C5),
            focusedPlaceholderColor = Color(0xFFA9B8C5),
            cursorColor = Color.White,
        ),
    )
}
