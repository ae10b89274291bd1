package app.ui

import java.time.Instant

/** A race's cut-off: the time by which a runner must have reached [km]. */
data class Cutoff(val km: Double, val time: Instant?)
