package app.follow

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Helpers of the add-run screen that other screens share. */
object AddRunScreen {
    /** Opens [url] (a web page or a mailto: link) in the app that handles it. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
