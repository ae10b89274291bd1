/*
 * Holds a named point with its km distance and an optional time.
 */
package app.ui

import java.time.Instant

data class Landmark(val name: String, val km: Double, val at: Instant?)
