package app.pace

import app.ui.PaceFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

// Pace and goal words of the runner sheet. [miles] shows paces per mile.

/** [secondsPerKm] as "5:12 /km" (or per mile). */
fun formatPace(miles: Boolean, secondsPerKm: Double): String =
    PaceFormat.format(miles, secondsPerKm) + if (miles) " /mi" else " /km"

/** [secondsPerKm] in whole seconds per km (or per mile). */
fun paceSeconds(miles: Boolean, secondsPerKm: Double): Int =
    (if (miles) secondsPerKm * 1.609344 else secondsPerKm).roundToInt()

/** How [pace] stands against [goalPace]: "12 s slower" or "5 s quicker" per km (or mile). */
fun paceDifference(pace: Double, goalPace: Double, miles: Boolean): String {
    val diff = paceSeconds(miles, pace) - paceSeconds(miles, goalPace)
    return when {
        diff == 0 -> "on goal pace"
        diff > 0 -> "$diff s slower"
        else -> "${-diff} s quicker"
    }
}

/** [deltaSeconds] against the goal: "3:20 behind goal" or "1:05 ahead"; [finished] says it as the result. */
fun formatGoalDelta(finished: Boolean, deltaSeconds: Double): String {
    val s = abs(deltaSeconds).roundToInt()
    val t = if (s >= 3600) "%d:%02d:%02d".format(Locale.UK, s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(Locale.UK, s / 60, s % 60)
    return when {
        s == 0 -> if (finished) "right on goal" else "on goal"
        deltaSeconds > 0 -> "$t " + if (finished) "over goal" else "behind goal"
        else -> "$t " + if (finished) "under goal" else "ahead of goal"
    }
}

/** The goal line of the sheet. */
fun goalLine(text: String): String = "Goal: $text"
