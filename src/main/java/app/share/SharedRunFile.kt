package app.share

import android.net.Uri

/** A route file sent or opened from another app, waiting for the new-run screen. */
object SharedRunFile {
    var uri: Uri? = null
}
