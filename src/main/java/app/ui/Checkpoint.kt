package app.ui

/** The next named point on a live runner's course: its km on the course and when they should reach it, when known. */
data class Checkpoint(val name: String, val km: Double? = null, val at: java.time.Instant? = null)
