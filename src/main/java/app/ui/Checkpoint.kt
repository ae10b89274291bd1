package app.ui

/** The next named point on a live runner's course. */
data class Checkpoint(val name: String)
