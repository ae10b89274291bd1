package app.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.account2.AppTheme
import app.ui.AppType

/** A small heading above a form field. */
@Composable
fun SectionLabel(text: String) {
    Text(text, Modifier.padding(top = 18.dp, bottom = 6.dp), color = AppTheme.currentAppColors().textSecondary, style = AppType.label)
}

/**
 * A text field: [value] (null shows empty), [placeholder], [password] hides the text, [maxLength]
 * cuts what is typed (0 for no limit), [singleLine] keeps it to one line.
 */
@Composable
fun inputField(value: String?, onChange: (String) -> Unit, placeholder: String, password: Boolean, maxLength: Int, singleLine: Boolean) {
    OutlinedTextField(
        value = value.orEmpty(),
        onValueChange = { onChange(if (maxLength > 0) it.take(maxLength) else it) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, style = AppType.input) },
        textStyle = AppType.input.copy(color = AppTheme.currentAppColors().textPrimary),
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(14.dp),
    )
}
