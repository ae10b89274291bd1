package app.ui

import android.content.Context
import java.io.File
import java.io.IOException

/** The picture at [url], downloaded into the cache's share folder for the share sheet. */
suspend fun buildShareFile(context: Context, url: String): File =
    DownloadImageToCache(context, url).run() ?: throw IOException("Couldn’t share it. Try again.")
