package app.util

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/** A square step button (− or +) for the pace, described for screen readers. */
@Composable
fun StepButton(text: String, description: String, onClick: () -> Unit) {
    TextButton(onClick, Modifier.size(56.dp).semantics { contentDescription = description }) { Text(text, fontSize = 24.sp) }
}

/** How a dew point (°C) feels to run in. */
fun dewPointLabel(dew: Double): String = when {
    dew < 10 -> "dry"
    dew < 15 -> "comfortable"
    dew < 18 -> "a little sticky"
    dew < 21 -> "humid"
    dew < 24 -> "very humid"
    else -> "oppressive"
}

/** Where along the route a point is, "at km 12.4" or "at mile 7.7". */
fun formatPosition(miles: Boolean, km: Double): String =
    if (miles) String.format(Locale.UK, "at mile %.1f", km / 1.609344) else String.format(Locale.UK, "at km %.1f", km)
