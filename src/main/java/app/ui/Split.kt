package app.ui

/** One split of a live runner: the time [sec] they took to reach [km] from the start. */
data class Split(val km: Double, val sec: Long)
