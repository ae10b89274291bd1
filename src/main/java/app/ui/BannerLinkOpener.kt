package app.ui

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

internal class BannerLinkOpener(
    private val banner: Banner,
    private val onLink: (String) -> Unit,
    private val context: Context,
) {

    operator fun invoke() {
        // A banner without a url does nothing.
        val url = banner.url ?: return
        val uri = Uri.parse(url)
        // Only these two exact hosts count as the app's site; any other subdomain opens in a
        // Custom Tab.
        val isOwnHost = uri.host == "app.example" || uri.host == "www.app.example"
        // A link to the app's own site with one of these paths is
        // resolved to an in-app route; anything else opens in a
        // Custom Tab.
        val route = if (isOwnHost && listOf("/c/", "/r/", "/f/", "/live")
                .any { uri.path?.startsWith(it) == true }
        ) {
            DeepLinkParser.resolvePath(uri)
        } else {
            null
        }
        // A listed path that resolvePath can't map also falls through to the Custom Tab.
        if (route != null) {
            onLink(route)
        } else {
            // Failures to open the Custom Tab are ignored.
            runCatching {
                CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
                    .apply { intent.data = uri }
                    .launchUrl(context, uri)
            }
        }
    }
}
