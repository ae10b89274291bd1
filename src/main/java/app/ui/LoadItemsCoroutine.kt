package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A failed fetch leaves the previous items in place instead of clearing them.
 */
internal suspend fun loadItems(key: String, items: MutableState<List<JSONObject>?>) { val objects = runCatching { withContext(Dispatchers.IO) { AnnouncementsFetch(key) } }.getOrNull(); if (objects != null) { items.value = objects } }
