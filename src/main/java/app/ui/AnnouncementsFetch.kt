/*
 * Loads announcement banners for one page from the announcements endpoint, filtered by the default
 * locale's country when it has one, and caches the mapped list in SharedCache under the page key.
 * A fresh entry skips the network. Otherwise the JSON is parsed, each banner object is mapped
 * field by field, and the list is stored before it is returned. If any step throws, nothing is
 * cached.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import app.ui.Banner as BannerData

/** Fetches the banners for this page and the device's country (cached for 30s per page),
 *  mapped to [BannerData]. */
internal class AnnouncementsFetch(private val cacheKey: String) {
    suspend fun fetch(): List<BannerData> {
        // Entries are (millis, list) pairs, so an entry stored 29,999 ms ago is returned as it is,
        // and one stored 30,000 ms ago triggers a refetch.
        SharedCache.cache[cacheKey]?.let { (t, v) ->
            if (System.currentTimeMillis() - t < 30_000) return v
        }
        val country = java.util.Locale.getDefault().country.takeIf { it.isNotEmpty() }
        val url = "https://app.example/api/announcements?where=$cacheKey" +
            (if (country != null) "&country=$country" else "")
        val conn = (java.net.URL(url).openConnection() as java.net.HttpURLConnection).apply {
            connectTimeout = 10000; readTimeout = 12000
        }
        val text = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
        val arr = org.json.JSONObject(text).optJSONArray("banners")
        val items = arr?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.orEmpty()
        val mapped = items.map { obj ->
            val btn = obj.optJSONObject("button")
            // Button and image links are kept only when they start with https, and the accent only
            // when it has the #RRGGBB form; anything else becomes null.
            BannerData(
                id = obj.optString("id"),
                kind = obj.optString("kind"),
                title = obj.optString("title"),
                line = obj.optString("line"),
                label = btn?.optString("label")?.takeIf { it.isNotEmpty() },
                url = btn?.optString("url")?.takeIf { it.startsWith("https://") },
                image = obj.optString("image").takeIf { it.startsWith("https://") },
                accent = obj.optString("accent").takeIf { it.matches(Regex("^#[0-9A-Fa-f]{6}$")) }
                    ?.let { Color(android.graphics.Color.parseColor(it)) },
                dismissible = obj.optBoolean("dismissible"),
            )
        }
        SharedCache.cache[cacheKey] = System.currentTimeMillis() to mapped
        return mapped
    }
}
