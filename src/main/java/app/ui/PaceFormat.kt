package app.ui

/** Pace as minutes and seconds. */
object PaceFormat {
    /** [secondsPerKm] as "m:ss" per km, or per mile when [imperial]. */
    fun format(imperial: Boolean, secondsPerKm: Double): String {
        val s = Math.round(if (imperial) secondsPerKm * 1.609344 else secondsPerKm).toInt()
        return String.format(java.util.Locale.US, "%d:%02d", s / 60, s % 60)
    }
}
