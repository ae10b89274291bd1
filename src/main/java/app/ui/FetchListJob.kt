/*
 * Loads club runs once, discarding both the result and any failure.
 */
package app.ui

class FetchListJob {
    suspend fun run() {
        runCatching { ClubRunsLoader.loadRuns() }
    }

}
