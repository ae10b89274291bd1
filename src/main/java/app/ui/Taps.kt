/*
 * Shows a tap summary for one session or one run. LoadSummaryJob is handed two remembered states,
 * and whichever it fills decides what appears under the back button and heading: the counts and
 * the list of people, the error text, or a spinner while neither is set. The states are remembered
 * without keys, so they outlive a change of sid or run.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The taps on the back of one live session ([sid]) or of every session of a run ([run]): how
 * many, how many came without a name, and who gave them.
 */
@Composable
fun tapsScreen(sid: String?, run: String?, onBack: () -> Unit) {
    val result = remember { mutableStateOf<Who?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // An empty sid is passed as null and a null run as "", and a change to either key cancels and
    // restarts the load.
    LaunchedEffect(sid, run) { LoadSummaryJob(sid?.ifEmpty { null }, run.orEmpty(), result, error)() }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Your taps on the back", style = MaterialTheme.typography.headlineSmall)
        val who = result.value
        // A result wins over an error; only when both are null does the spinner show.
        when {
            who != null -> {
                // For example, a count of 0 reads "No taps on the back yet.", 1 takes the
                // singular, and 7 goes through formatCount with the plural.
                Text(
                    when (who.count) {
                        0 -> "No taps on the back yet."
                        1 -> "1 tap on the back"
                        else -> "${TapRepository.formatCount(who.count)} taps on the back"
                    },
                    style = MaterialTheme.typography.titleMedium,
                )
                if (who.anon > 0) {
                    Text(
                        if (who.anon == 1) "1 from someone who didn\u2019t give a name" else "${TapRepository.formatCount(who.anon)} from people who didn\u2019t give a name",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // This is built on each recomposition of this branch. p.last is read as epoch
                // milliseconds and shown as 24-hour time in the device's zone.
                val time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault())
                for (p in who.people) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(p.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        // Someone who tapped 3 times gets "×3 · " before the time; a single tap
                        // shows the time alone.
                        Text(
                            (if (p.n > 1) "\u00D7${p.n} \u00B7 " else "") + time.format(Instant.ofEpochMilli(p.last)),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            error.value != null -> Text(error.value!!, color = MaterialTheme.colorScheme.error)
            else -> CircularProgressIndicator()
        }
    }
}
