/*
 * Refreshes races through the repository, and any failure propagates to the caller.
 */
package app.ui

class RefreshJob {
    suspend fun run() {
        RaceRepository.refreshRaces()
    }
}
