package app.ui

import app.navigation.Destination

class RunCacheJob(private val source: Destination, private val cache: MutableMap<String, RfRace>) {
    suspend fun run() {
        // Sources other than RaceQuery return early and leave the cache unchanged.
        val s = source as? RaceQuery ?: return
        runCatching { RaceApi.fetchRace(s.raceId) }.onSuccess {
            // Cache under the original id, its "run:" form and the bare id
            val raceId = s.raceId
            cache[raceId] = it
            // For "run-42" the keys are "run-42", "run:42" and "42"; duplicate keys just
            // overwrite.
            cache[raceId.replace("run-", "run:")] = it
            cache[raceId.replace("run-", "run:").removePrefix("run:")] = it
        }
    }
}
