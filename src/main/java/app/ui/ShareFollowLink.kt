package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Shares the user's follow [link] through the system share sheet; [busy] is set while it opens. */
fun CoroutineScope.shareFollowLink(context: Context, link: String, busy: MutableState<Boolean>) {
    busy.value = true
    launch {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Follow me live on RunFast: $link")
        context.startActivity(Intent.createChooser(send, "Share your follow link").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        busy.value = false
    }
}
