package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import app.actions.ActionButton
import kotlinx.coroutines.launch
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

// The parts of the runner sheet (RaceCard). [miles] shows distances in miles.

/** The runner sheet's dark background. */
val SheetColor = Color(0xFF0E1B26)

/** The colour of a runner on the map: one of the route colours, by their id. */
fun runnerColor(id: String): Color = routeColors[Math.floorMod(id.hashCode(), routeColors.size)]

/** The colour of a heat level: green when ideal or low, then amber, orange and red. */
val ExposureLevel.color: Color
    get() = when (this) {
        ExposureLevel.Ideal, ExposureLevel.Low -> Color(0xFF2FA884)
        ExposureLevel.Moderate -> Color(0xFFE8B21E)
        ExposureLevel.High -> Color(0xFFEE7A1F)
        ExposureLevel.Extreme -> Color(0xFFD3344A)
    }

/** The words of a heat level. */
val ExposureLevel.label: String
    get() = when (this) {
        ExposureLevel.Ideal -> "Ideal"
        ExposureLevel.Low -> "Low"
        ExposureLevel.Moderate -> "Moderate"
        ExposureLevel.High -> "High"
        ExposureLevel.Extreme -> "Extreme"
    }

/** [km] as a number of km (or miles), one decimal. */
fun distanceValue(miles: Boolean, km: Double): String =
    "%.1f".format(Locale.UK, if (miles) km / 1.609344 else km)

/** [ms] as "h:mm:ss" (or "m:ss" under an hour). */
fun formatDuration(ms: Long): String {
    val s = (ms / 1000).coerceAtLeast(0)
    return if (s >= 3600) "%d:%02d:%02d".format(Locale.UK, s / 3600, s / 60 % 60, s % 60)
    else "%d:%02d".format(Locale.UK, s / 60, s % 60)
}

/** A goal time of [ms] as "h:mm". */
fun formatGoalTime(ms: Long): String {
    val m = ms / 60_000
    return "%d:%02d".format(Locale.UK, m / 60, m % 60)
}

/** "km 12.3 of 87 · 14%" along [route], or null without a course. */
fun routeProgressText(runner: LiveRunner, route: RfRace?, miles: Boolean): String? {
    val total = route?.km?.takeIf { it > 0 } ?: return null
    val pct = (runner.distanceKm / total * 100).coerceIn(0.0, 100.0)
    return formatDistance(miles, runner.distanceKm) + " of " + formatDistance(miles, total) + " \u00b7 " + pct.toInt() + "%"
}

/**
 * What the runner is doing: not started (with the start time when [startTime] is ahead),
 * finished at, or their status with how far they have run.
 */
fun statusText(runner: LiveRunner, startTime: Long, miles: Boolean, zone: ZoneId, now: Long?): String {
    val at = now ?: System.currentTimeMillis()
    return when (runner.status) {
        StreamStatus.Waiting -> if (startTime > at) "Starts " + formatClock(Instant.ofEpochMilli(startTime), zone) else "Not started"
        StreamStatus.Finished -> runner.finishTime?.let { "Finished at " + formatClock(it, zone) } ?: "Finished"
        else -> runner.status.label + " \u00b7 " + formatDistance(miles, runner.distanceKm)
    }
}

/** One figure of the sheet: [label] above [value], with a [caption] below; [weight] shares the row. */
@Composable
fun RowScope.StatCell(label: String, value: String, caption: String?, captionColor: Color?, valueColor: Color? = null, weight: Int = 1) {
    Column(
        Modifier.weight(weight.toFloat()).clip(RoundedCornerShape(14.dp)).background(Color(0x0FFFFFFF))
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Text(label, color = Color(0xFFA9B8C5), maxLines = 1, style = AppType.footnote)
        Text(value, color = valueColor ?: Color.White, maxLines = 1, style = AppType.title)
        if (caption != null) {
            Text(caption, color = captionColor ?: Color(0xFFA9B8C5), maxLines = 1, style = AppType.footnote)
        }
    }
}

/** The runner's tracker: a green dot while it sends fixes. */
@Composable
fun TrackerRow(runner: LiveRunner) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
        Box(Modifier.size(7.dp).clip(CircleShape).background(if (runner.tracker.hasSignal) StatusLive else StatusLost))
        Text("GPS", color = Color(0xFFA9B8C5), style = AppType.footnote)
    }
}

/** The runner's splits, one chip each: km and the time they took to get there; [selected] is marked. */
@Composable
fun RunnerSplits(runner: LiveRunner, selected: Split?, onClick: (Split) -> Unit) {
    if (runner.splits.isEmpty()) return
    Column(Modifier.padding(top = 14.dp)) {
        Text("Splits", color = Color(0xFFA9B8C5), style = AppType.footnote)
        Row(
            Modifier.padding(top = 6.dp).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            var previous = 0L
            runner.splits.forEach { split ->
                val lap = split.sec - previous
                previous = split.sec
                Column(
                    Modifier.clip(RoundedCornerShape(12.dp))
                        .background(if (split == selected) Color(0x33FFFFFF) else Color(0x0FFFFFFF))
                        .clickable { onClick(split) }
                        .padding(horizontal = 10.dp, vertical = 7.dp),
                ) {
                    Text("km %.0f".format(Locale.UK, split.km), color = Color(0xFFA9B8C5), style = AppType.footnote)
                    Text(formatDuration(split.sec * 1000), color = Color.White, style = AppType.label)
                    Text("+" + formatDuration(lap * 1000), color = Color(0xFFA9B8C5), style = AppType.footnote)
                }
            }
        }
    }
}

/**
 * The tap on the back for a live [runner] (sendTap). The server takes one a minute from each
 * person, so the button waits a minute after the tap kept in "runfast.tapped".
 */
@Composable
fun TapOnTheBack(runner: LiveRunner) {
    if (!runner.isActive || runner.taps == null) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val sent = remember(runner.pid) { mutableIntStateOf(0) }
    val sending = remember(runner.pid) { mutableStateOf(false) }
    val tappedAt = remember(runner.pid, sent.intValue) {
        context.getSharedPreferences("runfast.tapped", Context.MODE_PRIVATE).getLong(runner.pid, 0L)
    }
    val now = produceState(System.currentTimeMillis(), tappedAt) {
        CountdownLoop(mutableStateOf(tappedAt + 60_000), this)
    }.value
    val waiting = now - tappedAt < 60_000
    ActionButton(if (waiting) "Tapped \u2713" else "Tap ${runner.firstName} on the back", !sending.value && !waiting, Modifier.padding(top = 10.dp)) {
        sending.value = true
        scope.launch { sendTap(context, runner, sent, sending, haptic) }
    }
}
