package tests.runs

import app.ui.RunPlan
import app.ui.TimePickerCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.Instant

/** When a run starts next (RunPlan.nextStart): weekly days, one-off dates, the three hours it stays upcoming. */
class RunScheduleTest {
    // Wednesday 16 December 2026, 12:00 in Johannesburg (UTC+2).
    private val now = Instant.parse("2026-12-16T10:00:00Z")

    private fun plan(days: List<Int> = emptyList(), once: String? = null, time: String = "07:00", tz: String = "Africa/Johannesburg") =
        RunPlan("r", "u", "Run", emptyList(), 5.0, 0.0, tz, days, once, time, 360, null, false, false, "", "", emptyList(), "run", true, null, 0)

    @Test
    fun weeklyRunsRollToTheNextMatchingDayInTheRunsZone() {
        // Today's 07:00 began five hours ago: next Wednesday.
        assertEquals(Instant.parse("2026-12-23T05:00:00Z"), plan(listOf(3)).nextStart(now))
        // Today's 09:30 began two and a half hours ago: still upcoming.
        assertEquals(Instant.parse("2026-12-16T07:30:00Z"), plan(listOf(3), time = "09:30").nextStart(now))
        // Sunday is 0, Saturday 6.
        assertEquals(Instant.parse("2026-12-20T05:00:00Z"), plan(listOf(0, 6)).nextStart(now.plusSeconds(3 * 86400)))
        assertNull(plan().nextStart(now))
    }

    @Test
    fun oneOffRunsAndFallbacks() {
        assertEquals(Instant.parse("2026-12-24T04:15:00Z"), plan(once = "2026-12-24", time = "06:15").nextStart(now))
        assertNull(plan(once = "2026-12-16").nextStart(now))
        assertNull(plan(once = "24 December").nextStart(now))
        // A time that can't be read starts at 07:00; a zone that can't be read is Johannesburg's.
        assertEquals(Instant.parse("2026-12-24T05:00:00Z"), plan(once = "2026-12-24", time = "soon").nextStart(now))
        assertEquals(Instant.parse("2026-12-24T05:00:00Z"), plan(once = "2026-12-24", tz = "Mars/Olympus").nextStart(now))
        assertEquals(Instant.parse("2026-12-24T07:00:00Z"), plan(once = "2026-12-24", tz = "UTC").nextStart(now))
    }

    @Test
    fun aPickedStartTimeRoundsToFiveMinutesIntoTheNextHour() {
        var picked = ""
        TimePickerCallback { t: String -> picked = t }.onTimeSet(null, 6, 58)
        assertEquals("07:00", picked)
    }
}
