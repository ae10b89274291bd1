package app.engine

/** The verdict on a run's weather; Soon while the forecast window has not opened, Done after the run. */
enum class Rating {
    Good, Fair, Tough, Soon, Done;

    /** The verdict in a few words, as a notification says it: "Tomorrow: good conditions." */
    fun summary(): String = when (this) {
        Good -> "good conditions"
        Fair -> "fair conditions"
        Tough -> "tough conditions"
        Soon -> "forecast not open yet"
        Done -> "run is over"
    }

    companion object {
        /** The rating the engine names ("good", "fair", "tough", any case); null for any other text. */
        fun parse(raw: String?): Rating? = entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
    }
}
