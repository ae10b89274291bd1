package app.screens

import android.content.Context
import app.ui.ConfigRefreshJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import update.UpdateReady

/**
 * A click action of the panels of app/ui/ContentLambda2.kt, chosen by [kind]. Kind 12, the update panel's
 * button (context, scope, the offered release): downloads the release and opens Android's install prompt.
 */
class ScreenAction(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            12 -> (second as CoroutineScope).launch { ConfigRefreshJob(first as Context, third as UpdateReady).run() }
        }
    }
}
