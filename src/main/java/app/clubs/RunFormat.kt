package app.clubs

import app.ui.ComparatorByKind
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.RunPlan
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** How runs' times are written on the club screens. */
object RunFormat {
    /** Room at the foot of a tab's scrolling content, above the system bar. */
    @Composable
    fun ScreenBottomBar(tab: String, compact: Boolean) {
        Spacer(Modifier.navigationBarsPadding().height(if (compact) 16.dp else 32.dp))
    }

    /** "Today · 07:00", "Tomorrow · 07:00", else "Sat 12 Apr · 07:00", in the run's zone. */
    fun formatStart(start: Instant, zone: ZoneId): String {
        val at = start.atZone(zone)
        val today = LocalDate.now(zone)
        val day = when (at.toLocalDate()) {
            today -> "Today"
            today.plusDays(1) -> "Tomorrow"
            else -> at.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH))
        }
        return day + " \u00b7 " + at.format(DateTimeFormatter.ofPattern("HH:mm"))
    }

    /** "once", "daily", "weekly" (one day a week), else the days ("Tue, Thu"). */
    fun recurrenceLabel(run: RunPlan): String = when {
        run.once != null || run.days.isEmpty() -> "once"
        run.days.toSet().size == 7 -> "daily"
        run.days.toSet().size == 1 -> "weekly"
        else -> run.days.sortedWith(ComparatorByKind(2) as Comparator<Int>).distinct().joinToString(", ") {
            DayOfWeek.of(if (it == 0) 7 else it).getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        }
    }
}
