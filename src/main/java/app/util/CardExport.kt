package app.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import app.ui.DownloadImageToCache
import app.ui.SaveImageAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A picture at an https address, shared through the share sheet or saved to the user's pictures. */
object CardExport {
    suspend fun share(context: Context, url: String?) {
        val file = url?.let { withContext(Dispatchers.IO) { DownloadImageToCache(context, it).run() } }
        if (file == null) {
            Toast.makeText(context, "Couldn’t share it. Try again.", Toast.LENGTH_SHORT).show()
            return
        }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    suspend fun saveToPhotos(context: Context, url: String?) {
        if (url == null) return
        SaveImageAction(context, url).run()
    }
}
