/*
 * Waits 300 ms when a club id is given, then runs loadClub each time the owner reaches STARTED and
 * cancels it when the owner stops, suspending until the owner is destroyed.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.cache.ImageCache
import app.data.ClubRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun ClubLoadJob(selected: String?,
    lifecycle: LifecycleOwner,
    repo: ClubRepository,
    context: Context,
    club: MutableState<RfClub?>,
    headers: MutableState<Map<String, String>>,
    dataCache: ImageCache,
    scope: CoroutineScope,
    runCache: ImageCache) {
    val clubId = selected
    // A null selection skips the wait and passes null straight to loadClub.
    if (clubId != null) {
        delay(300)
    }
    // Each return to STARTED restarts loadClub from the beginning, so it may run many times.
    lifecycle.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loadClub(repo, clubId, context, club, headers, dataCache, scope, runCache)
    }
}
