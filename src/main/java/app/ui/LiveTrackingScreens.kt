/*
 * Shows the live ride's state and its controls, and mirrors `LiveTracker.state` into local Compose
 * state so that every change redraws the screen. Three effects run once on entry: one collects the
 * tracker state, one checks a leftover ride and restarts the service, and one fills the link card.
 * A fourth restarts on each new tap. Buttons only set flags or launch coroutines in the screen's
 * scope, and the two dialogs are driven by `askStop` and `askReset`. Pending work is signalled by
 * `busy` and `sharing`, which disable their controls until cleared.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import app.account.Units
import tech.albeza.app.live.LiveService
import tech.albeza.app.live.LiveTracker
import java.util.Locale
import app.account2.AppTheme

/**
 * The live control screen ("mylive"): where the ride stands, Pause / Resume and Stop, the taps on
 * the back, the follow link and the findable switch. With [stop] the stop question shows at once.
 */
@Composable
fun liveTrackingScreen(stop: Boolean, onBack: () -> Unit, navigate: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded with the tracker's current value so that the first frame is already correct before
    // the collector below starts.
    val live = remember { mutableStateOf(LiveTracker.state.value) }
    // Holds no meaning of its own; it is read only so that a change to it forces a recomposition.
    val tick = remember { mutableStateOf(0) }
    // Starting from `stop` opens the stop dialog on the very first composition.
    val askStop = remember { mutableStateOf(stop) }
    val askReset = remember { mutableStateOf(false) }
    val link = remember { mutableStateOf<Pair<String, String>?>(null) }
    val busy = remember { mutableStateOf(false) }
    val sharing = remember { mutableStateOf(false) }
    // Read once from the cache: it is false unless a cached entry for the ride's tour has
    // `findable` true, and it does not follow later cache changes.
    val findable = remember { mutableStateOf(RaceRepository.cache.value?.get(live.value.ride?.tourId)?.findable == true) }
    // The `Unit` key starts the collector once, and it stays active for as long as the screen is
    // composed.
    LaunchedEffect(Unit) { LiveTracker.state.collect { live.value = it } }
    LaunchedEffect(Unit) {
        // A ride left over from a process that died is checked with the server, and carries on in
        // the foreground service.
        LiveTracker.verify(context)
        // The phase is read after `verify` returns, so the service is started only for a ride that
        // is still on once verification is done.
        if (LiveTracker.state.value.phase != LiveTracker.Phase.Off) {
            // Any exception thrown while starting the service is swallowed, and the screen carries
            // on.
            runCatching { ContextCompat.startForegroundService(context, LiveService.intent(context, "tech.windline.live.RUN")) }
        }
    }
    // The link card reads `link`, so it shows an ellipsis until `link` holds a pair.
    LaunchedEffect(Unit) { LoadFlagJob(link).run() }
    // The tap line shows for 10 s after a tap lands.
    LaunchedEffect(live.value.tapSeq) { TapCounter(live, tick)(this) }

    // A snapshot of the state, so the whole layout reads one consistent value.
    val s = live.value
    val ride = s.ride
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TextButton(onClick = onBack) { Text("Back") }
        // The early return only leaves the `Column`; the dialogs below are outside it and can
        // still show while tracking is off.
        if (ride == null || s.phase == LiveTracker.Phase.Off) {
            Text("Live tracking is off", style = MaterialTheme.typography.headlineSmall)
            s.message?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            Button(onClick = onBack) { Text("Done") }
            return@Column
        }
        Text(ride.name, style = MaterialTheme.typography.headlineSmall)
        if (ride.day.isNotEmpty()) Text(ride.day, color = MaterialTheme.colorScheme.onSurfaceVariant)
        val miles = Units.milesState.collectAsState().value
        val unit = if (miles) "mi" else "km"
        // Kilometres are divided by 1.609344 when miles are chosen; for example, 16.09344 km
        // becomes "10.00" mi.
        val distance = String.format(Locale.US, "%.2f", if (miles) s.km / 1.609344 else s.km)
        Text(
            when (s.phase) {
                LiveTracker.Phase.Paused -> "Paused \u00B7 $distance $unit"
                else -> if (s.total > 0) "Live \u00B7 $distance of ${distanceValue(miles, s.total)} $unit" else "Live \u00B7 $distance $unit"
            },
            style = MaterialTheme.typography.titleMedium,
        )
        if (s.offRoute) Text("You\u2019re off the route.", color = MaterialTheme.colorScheme.error)
        if (s.noSignal) Text("No signal: ${s.queued} positions wait on the phone and go out when you\u2019re back in range.", color = MaterialTheme.colorScheme.error)
        s.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Reading tick recomposes when TapCounter bumps it, 10 s after the tap.
        if (tick.value >= 0 && s.tapLine != null && System.currentTimeMillis() - s.tapAt < 10_000) {
            Text(s.tapLine, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        }
        if (s.taps > 0) {
            // An empty `dayId` makes this button do nothing.
            TextButton(onClick = { ride.dayId.takeIf { it.isNotEmpty() }?.let { navigate("taps?sid=$it") } }) {
                Text(if (s.taps == 1) "1 tap on the back" else "${s.taps} taps on the back")
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            val paused = s.phase == LiveTracker.Phase.Paused
            // `paused` is captured when the button is composed and passed to the toggle.
            OutlinedButton(onClick = { scope.launch { LiveTrackingToggle(context, paused) } }) {
                Text(if (paused) "Resume" else "Pause")
            }
            Button(onClick = { askStop.value = true }) { Text("Stop") }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Your link", style = MaterialTheme.typography.titleMedium)
                val row = link.value
                Text(row?.second?.removePrefix("https://") ?: "\u2026")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(enabled = row != null, onClick = { copyLink(context, row) }) { Text("Copy") }
                    // `sharing` is set before the launch, so the button is disabled at once and a
                    // second tap cannot start another share; clearing it is left to
                    // `shareLiveLink`, which receives the state.
                    TextButton(enabled = !sharing.value, onClick = {
                        sharing.value = true
                        scope.launch { shareLiveLink(context, link, sharing) }
                    }) { Text("Share") }
                    // Reset only opens its dialog; nothing changes until the user confirms.
                    TextButton(onClick = { askReset.value = true }) { Text("Reset") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Findable by anyone", style = MaterialTheme.typography.titleSmall)
                        Text(
                            "Anyone can find you by your name. Off: only people with your link can follow you.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The switch does not flip `findable` itself; `FindableUpdate` receives both
                    // `findable` and `busy`, and the switch stays disabled while `busy` is true.
                    Switch(checked = findable.value, enabled = !busy.value, onCheckedChange = { on ->
                        busy.value = true
                        scope.launch { FindableUpdate(on, findable, busy).run() }
                    })
                }
            }
        }
    }

    // Because this sits outside the scrolling column, it overlays the whole screen.
    if (askStop.value) {
        AlertDialog(
            onDismissRequest = { askStop.value = false },
            title = { Text("Stop live tracking?") },
            text = { Text("Your followers see where you stopped. Positions still on the phone are sent first.") },
            confirmButton = {
                TextButton(onClick = {
                    askStop.value = false
                    scope.launch { stopTrackingAction(context) }
                }) { Text("Stop") }
            },
            dismissButton = { TextButton(onClick = { askStop.value = false }) { Text("Keep going") } },
        )
    }
    if (askReset.value) {
        AlertDialog(
            onDismissRequest = { askReset.value = false },
            title = { HelpTextLambda(AppTheme.currentAppColors(), 10)() },
            text = { HelpTextLambda(AppTheme.currentAppColors(), 11)() },
            confirmButton = {
                TextButton(onClick = {
                    askReset.value = false
                    scope.launch {
                        // Both calls run in sequence in one coroutine, so the link reloads only
                        // after this call has returned.
                        ShareLinkToastCoroutine(context)(this)
                        LoadFlagJob(link).run()
                    }
                }) { Text("Reset") }
            },
            dismissButton = { TextButton(onClick = { askReset.value = false }) { Text("Cancel") } },
        )
    }
}
