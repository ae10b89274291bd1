package app.compose.helpers

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState

/** Small shared helpers of the screens. */
object CommonHelpers {

    /** Sets [state] to [value]. */
    fun updateIntState(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    /** Opens Android's share sheet with [text] followed by [url]. */
    fun shareLink(context: Context, url: String, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$text $url")
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
