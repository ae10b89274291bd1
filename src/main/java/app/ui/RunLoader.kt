package app.ui

import android.content.Context

/** Computes the snapshot for [p] (with its race, if it has one) and stores it in [into] under the
 *  runner's id. Failures are ignored. */
internal suspend fun RunLoader(
    app: Context,
    p: LiveRunner,
    races: Map<String, RfRace>,
    into: MutableMap<String, Here>,
) {
    val snap = runCatching {
        HeatRiskCalculator.computeHeatRisk(app, p, p.raceId?.let { races[it] })
    }.getOrNull()
    // On failure nothing is written, so an earlier snapshot for this runner stays.
    if (snap != null) {
        into[p.pid] = snap
    }
}
