/*
 * Holds one RunPlan together with a nullable Instant, InRun, RfEntry and LocalDate.
 */
package app.ui

import java.time.Instant
import java.time.LocalDate

data class DashItem(
    val run: RunPlan,
    val at: Instant?,
    val inn: InRun?,
    val entry: RfEntry?,
    val past: LocalDate?,
)
