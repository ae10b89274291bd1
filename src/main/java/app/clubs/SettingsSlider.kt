package app.clubs

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

/** A one-line text field with a placeholder (the club search box). */
@Composable
fun SettingsSlider(modifier: Modifier, onChange: (String) -> Unit, value: String, placeholder: String) {
    OutlinedTextField(value, onChange, modifier, singleLine = true, placeholder = { Text(placeholder) },
        shape = RoundedCornerShape(12.dp))
}

/** What the weather costs at a run's start: "Ideal" under 30 s, else "+1:05" (or "−0:40" when it helps). */
fun headerLabel(delta: Double?): String {
    if (delta == null) return "\u2013"
    if (abs(delta) < 30.0) return "Ideal"
    val s = abs(delta).roundToInt()
    return (if (delta < 0) "\u2212" else "+") + "${s / 60}:" + "${s % 60}".padStart(2, '0')
}
