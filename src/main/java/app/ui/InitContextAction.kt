package app.ui

import android.content.Context

/** Asks the repository to share live tracking for the context; failures are ignored. */
private suspend fun initContextAction(context: Context) {
  // runCatching swallows any failure here, including cancellation.
  runCatching {
    RouteRepository.shareLiveTracking(context)
  }
}
