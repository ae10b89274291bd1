package app.ui

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the share file for a run off the main thread, then shares it with a caption. */
suspend fun shareRunAction(context: Context, id: String) {
  // File building runs on IO. Sharing resumes on the caller's dispatcher.
  val track: File = withContext(Dispatchers.IO) { buildShareFile(context, id) }
  RouteRepository.shareTrackFile(context, track, "I ran 200 km in The Trail 200 by Acme. finishline.example")
}
