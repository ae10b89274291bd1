package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser. */
fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Opens the privacy policy in the browser. */
fun openPrivacyPolicy(context: Context) = openUrl(context, "https://app.example/privacy")
