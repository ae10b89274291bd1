/*
 * Loads a run into a LiveTarget and shows it on the go-live screen, whose Go live button leads to
 * live tracking through a chain of gates. The button sends a missing or unverified profile to
 * sign-in and asks for the location and notification permissions when any is missing. Otherwise it
 * calls startTracking, which may first raise the battery question before enableLiveTracking
 * launches startLiveTracking. The screen's target, busy, error and batteryAsk states are created
 * once in goLiveScreen and handed to these steps, so they all read and write the same values.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.account.AuthManager
import app.account2.AppTheme
import app.account2.BatteryPrefs
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import tech.albeza.app.live.LiveTracker
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The run [key] as something to go live on: the run (Firestore `runs/<key>`), its next start and the goal. */
suspend fun loadRideSummary(key: String): LiveTarget? {
    // Reads the document once; await suspends until the read finishes and throws if it fails, so
    // an error leaves this function instead of returning null.
    val doc = FirebaseFirestore.getInstance().collection("runs").document(key).get().await()
    // A missing document has null data, so the result is null rather than a half-filled target.
    val plan = doc.data?.let { helpers.AppHelpers.parseRun(key, it) } ?: return null
    // When the plan has no next start, the start falls back to now, so there is always a time to
    // show. The goal is read only from the race cache already in memory and is null if that cache
    // is not loaded.
    return LiveTarget(
        key, plan.isRace, plan.club != null, plan.name, plan.place, plan.points, plan.km,
        plan.nextStart() ?: Instant.now(), plan.pace, plan.zoneId, RaceRepository.cache.value?.get(key)?.goal,
    )
}

/** Starts live tracking on [target], then opens "mylive"; [busy] shows while it starts, [error] why it didn't. */
fun enableLiveTracking(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    target: MutableState<LiveTarget?>,
    error: MutableState<String?>,
    context: Context,
    navigate: (String) -> Unit,
) {
    // With nothing loaded yet, this returns before busy is set, so the button stays as it was.
    val ride = target.value ?: return
    // Setting busy before the launch swaps the button for the spinner at once, so a second tap
    // cannot start tracking twice; the old error is cleared so it does not sit beside a new
    // attempt.
    busy.value = true
    error.value = null
    scope.launch { startLiveTracking(ride, context, navigate, busy, error) }
}

/**
 * Goes live, first asking once to keep the app running with the screen off ([batteryAsk] shows
 * that question) unless Android already leaves it alone.
 */
fun startTracking(
    context: Context,
    batteryAsk: MutableState<Boolean>,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    target: MutableState<LiveTarget?>,
    error: MutableState<String?>,
    navigate: (String) -> Unit,
) {
    // The question appears only while this flag is false and Android still applies battery
    // optimisation to the app.
    val asked = context.getSharedPreferences("runfast", Context.MODE_PRIVATE).getBoolean("battery.asked", false)
    // A missing PowerManager counts as not exempt.
    val exempt = context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == true
    // Example: the first go-live on a phone that still optimises the app gives asked false and
    // exempt false, so the dialog opens and tracking waits. Any later try, or an exempt app, goes
    // straight to enableLiveTracking.
    if (!asked && !exempt) batteryAsk.value = true
    else enableLiveTracking(scope, busy, target, error, context, navigate)
}

/** The go-live screen ("golive/{id}"): the run, when it starts, and Go live with the permissions it needs. */
@Composable
fun goLiveScreen(id: String, onBack: () -> Unit, navigate: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val target = remember { mutableStateOf<LiveTarget?>(null) }
    val missing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val batteryAsk = remember { mutableStateOf(false) }
    val live = LiveTracker.state.collectAsState()
    val user = AuthManager.profileFlow.collectAsState()
    val miles = app.account.Units.milesState.collectAsState().value
    // Keyed on id, so the run is fetched again only if the screen is reused for another run.
    LaunchedEffect(id) { FetchStatusJob(id, target, missing, error)() }
    // Already live on this run: straight to the live screen.
    LaunchedEffect(id) { liveTourMatcher(id, navigate, live) }
    // The permission answer goes to LocationPermissionHandler, which gets the same states that
    // startTracking needs.
    val permissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        LocationPermissionHandler(context, batteryAsk, scope, busy, target, error, navigate),
    )
    // Back from Android's battery settings: go live.
    val battery = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ToggleHandler(scope, busy, target, error, context, navigate)(it)
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TextButton(onClick = onBack) { Text("Back") }
        val t = target.value
        // The order matters: a loaded target wins over missing, and with neither the screen shows
        // a spinner.
        when {
            t != null -> {
                Text(t.name ?: "Run", style = MaterialTheme.typography.headlineSmall)
                // The start is formatted in the run's own zone, not the phone's, with UK day and
                // month names, for example "Sat 5 Apr, 09:30".
                val at = DateTimeFormatter.ofPattern("EEE d MMM, HH:mm", Locale.UK).withZone(t.tz)
                // The distance is added after a middle dot only when km is above zero, so a run
                // with no distance shows just its time.
                Text(
                    at.format(t.start) + (if (t.km > 0) " \u00B7 " + formatDistance(miles, t.km) else ""),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                if (busy.value) CircularProgressIndicator()
                else Button(modifier = Modifier.fillMaxWidth(), onClick = {
                    val me = user.value
                    if (me == null || !me.verified) {
                        // A null or unverified profile goes to sign-in. Otherwise fine location,
                        // and on API 33 and above also notifications, must already be granted
                        // before startTracking runs. If any is missing, both location permissions
                        // are requested, plus notifications only on 33+.
                        navigate("signin")
                        return@Button
                    }
                    val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    val notify = Build.VERSION.SDK_INT < 33 ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    if (fine && notify) startTracking(context, batteryAsk, scope, busy, target, error, navigate)
                    else permissions.launch(
                        listOfNotNull(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.POST_NOTIFICATIONS.takeIf { Build.VERSION.SDK_INT >= 33 },
                        ).toTypedArray(),
                    )
                }) { Text("Go live") }
            }
            // Shows the error when one was set, otherwise the default text.
            missing.value -> Text(error.value ?: "This run isn\u2019t there any more.", color = MaterialTheme.colorScheme.error)
            else -> CircularProgressIndicator()
        }
    }

    // Confirming marks the question as asked before opening the settings, so a later go-live skips
    // it. Dismissing outside the dialog only closes it.
    if (batteryAsk.value) {
        AlertDialog(
            onDismissRequest = { batteryAsk.value = false },
            title = { HelpTextLambda(AppTheme.currentAppColors(), 4)() },
            text = { HelpTextLambda(AppTheme.currentAppColors(), 5)() },
            confirmButton = {
                TextButton(onClick = {
                    batteryAsk.value = false
                    BatteryPrefs.markBatteryAsked(context)
                    battery.launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                }) { Text("Open settings") }
            },
            dismissButton = { AccountSettingsDialog(context, scope, navigate, batteryAsk, busy, target, error, AppTheme.currentAppColors()) },
        )
    }
}
