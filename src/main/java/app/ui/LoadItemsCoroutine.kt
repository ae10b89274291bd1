/*
 * Fetches announcements for a key on the IO dispatcher and puts them into Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.ui.Banner as BannerData

/**
 * A failed fetch keeps the previous list; only a successful one replaces it.
 */
internal suspend fun loadItems(key: String, items: MutableState<List<BannerData>?>) { val objects = runCatching { withContext(Dispatchers.IO) { AnnouncementsFetch(key).fetch() } }.getOrNull(); if (objects != null) { items.value = objects } }
