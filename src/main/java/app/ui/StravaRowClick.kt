package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The Strava row of the settings: signed out it asks to sign in; connected it disconnects; else it
 * opens Strava's consent page (rf-strava link). A failure's message goes to [sourceState].
 */
internal class StravaRowClick(
    private val signedIn: Boolean,
    private val onSignIn: (Any?) -> Unit,
    private val scope: CoroutineScope,
    private val stravaState: MutableState<ConnectionStatus?>,
    private val sourceState: MutableState<Any?>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        if (!signedIn) {
            onSignIn(null)
            return
        }
        val status = stravaState.value ?: return
        scope.launch {
            runCatching {
                if (status.connected) {
                    StravaUploader(JSONObject().put("op", "disconnect")).upload()
                    stravaState.value = ConnectionStatus(false, "")
                } else {
                    openUrl(context, StravaLinkRequest()())
                }
            }.onFailure { sourceState.value = AuthManager.errorMessage(it) }
        }
    }
}
