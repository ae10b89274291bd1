/*
 * Bundles a RunPlan with its optional next Instant, date text, weekly flag and going count.
 */
package app.ui

import java.time.Instant

data class ClubRun(val run: RunPlan, val next: Instant?, val date: String, val weekly: Boolean, val going: Int)
