package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.compose.helpers.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shares the user's follow [link] through Android's share sheet; [busy] is set while it opens. */
fun CoroutineScope.shareFollowLink(context: Context, link: String, busy: MutableState<Boolean>) {
    busy.value = true
    launch {
        CommonHelpers.shareLink(context, link, "Follow me live on RunFast:")
        busy.value = false
    }
}
