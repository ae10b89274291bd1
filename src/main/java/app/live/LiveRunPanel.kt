package app.live

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.account.Units
import app.ui.LiveRunner
import app.ui.RunPlan
import app.ui.pollingCoroutine
import java.util.Locale

/**
 * What followers see of the user on [route] just now, from the user's own live feed (polled every
 * 30 s): status, distance, pace and taps on the back. Shows nothing while the feed has the user
 * on another run, or on none.
 */
@Composable
fun LiveRunPanel(route: RunPlan, modifier: Modifier = Modifier) {
    val runner = remember { mutableStateOf<LiveRunner?>(null) }
    val miles = Units.milesState.collectAsState()
    LaunchedEffect(route.id) { pollingCoroutine(runner) }
    val r = runner.value?.takeIf { it.runId == route.id } ?: return
    Card(modifier) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("What your followers see", style = MaterialTheme.typography.titleSmall)
            val km = if (miles.value) r.km / 1.609344 else r.km
            val unit = if (miles.value) "mi" else "km"
            Text(
                r.status.label + " \u00B7 " + String.format(Locale.US, "%.2f %s", km, unit) +
                    (r.formatPace(miles.value)?.let { " \u00B7 $it" } ?: ""),
                style = MaterialTheme.typography.bodyLarge,
            )
            val taps = r.taps?.count ?: 0
            if (taps > 0) {
                Text(
                    if (taps == 1) "1 tap on the back" else "$taps taps on the back",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
