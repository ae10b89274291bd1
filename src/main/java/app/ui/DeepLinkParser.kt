package app.ui

import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow

// ── Deep links ──
// Follow links come as /f/<linkId> on the web host, or as f/<linkId> under the app scheme.
object DeepLinkParser {
    val pendingLink = MutableStateFlow<String?>(null)

    /**
     * Club names are lowercased after matching, so mixed-case links resolve to the same route.
     */
    private val clubPattern = Regex("^[A-Za-z0-9-]{2,64}$")
    private val roomPattern = Regex("^[A-Za-z0-9]{6,40}$")

    // parses a link, or a bare link id typed as text
    fun parseLink(s: String): String? {
        val t = s.trim()
        if (t.isEmpty()) return null
        val uri = Uri.parse(
            if ("://" in t) t
            else (if ("/" in t) "https://" else "https://app.example/f/") + t
        )
        return resolvePath(uri)
    }

    // returns "follow/…", "racelive/…", "club/…" or "r/…", else null
    fun resolvePath(uri: Uri): String? {
        val segs = uri.pathSegments
        return when {
            // Under the app scheme "f" is the host, so the id is the first path segment.
            uri.scheme == "applink" && uri.host == "f" ->
                segs.firstOrNull()?.let { "follow/${Uri.encode(it)}" }
            (uri.host == "app.example" || uri.host == "www.app.example")
                    && segs.size >= 2 && segs[0] == "f" ->
                "follow/${Uri.encode(segs[1])}"
            uri.host == "app.example"
                    && segs.size >= 3 && segs[0] == "live" && segs[1] == "race" ->
                // /live/race/{raceId} — deep link into race view
                "racelive/${Uri.encode(segs[2])}"
            (uri.host == "app.example" || uri.host == "www.app.example")
                    && segs.size >= 2 && segs[0] == "c"
                    && segs[1].matches(clubPattern) ->
                "club/${segs[1].lowercase()}"
            (uri.host == "app.example" || uri.host == "www.app.example")
                    && segs.size >= 2 && segs[0] == "r"
                    && segs[1].matches(roomPattern) ->
                "r/${segs[1]}"
            else -> null
        }
    }
}
