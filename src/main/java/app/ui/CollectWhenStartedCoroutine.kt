package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import org.json.JSONObject
import app.ui.Banner as BannerData

/** Reloads the items each time the owner reaches STARTED. */
internal suspend fun collectWhenStarted(lifecycle: LifecycleOwner, key: String, items: MutableState<List<BannerData>?>) { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { loadItems(key, items) } }
