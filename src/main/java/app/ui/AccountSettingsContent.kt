/*
 * Renders two pieces of the account settings UI: a dialog button whose click runs a remembered
 * callback ending in enableLiveTracking, and a column of email, Google and Apple provider rows
 * separated by inset dividers. Each row's subtitle, action label and linked flag come from the set
 * of provider ids in providers. Email clicks only set errorState, while the Google and Apple rows
 * each get a ConnectionClickAction that shares googleState and pendingState. A Disconnect label
 * appears only when more than one provider is linked.
 */
package app.ui

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.screens.Collections2.ConnectionRow as ProviderRow
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.account.User
import app.account2.AppColors
import app.account2.BatteryPrefs
import app.account2.ConnectionClickAction
import androidx.compose.material3.TextButton
import kotlinx.coroutines.CoroutineScope

@Composable
fun AccountSettingsDialog(
    context: Context,
    scope: CoroutineScope,
    onDone: (String) -> Unit,
    providers: MutableState<Boolean>,
    emailAccount: MutableState<Boolean>,
    errorState: MutableState<LiveTarget?>,
    googleState: MutableState<String?>,
    colors: AppColors
) {
    // Only context, scope and onDone are keys, so changes to the other arguments alone keep the
    // existing runner. ActionRunner2.java is the compiled form of this click (kind 1): the
    // battery question closes, is marked as asked, and live tracking starts.
    val onDismiss: () -> Unit = remember(context, scope, onDone) { {
        providers.value = false
        BatteryPrefs.markBatteryAsked(context)
        enableLiveTracking(scope, emailAccount, errorState, googleState, context, onDone)
    } }
    TextButton(onClick = onDismiss) {
        DialogButtonContent(1, colors)
    }
}

@Composable
fun AccountSettingsContent(
    colors: AppColors,
    scope: CoroutineScope,
    activity: Activity,
    providers: State<Set<String>>,
    emailAccount: State<User?>,
    errorState: MutableState<Boolean>,
    googleState: MutableState<String?>,
    pendingState: MutableState<Triple<String, String, () -> Unit>?>
) {
    Column {
        // Ids must match exactly; for the set {"password", "google.com"}, email and Google count
        // as linked and Apple does not.
        val emailLinked = providers.value.contains("password")
        val googleLinked = providers.value.contains("google.com")
        val appleLinked = providers.value.contains("apple.com")
        // A linked row shows the user's email, or an empty string when the user or the email is
        // null.
        val emailSub = if (emailLinked) emailAccount.value?.email.orEmpty() else "Add a password, so you can also sign in with your email"
        // A null action leaves a linked email row with no action label.
        val emailAction = if (emailLinked) null else "Add a password"
        // The email row's click opens the add-a-password dialog.
        ProviderRow("Email and password", emailSub, emailAction, emailLinked, remember { { errorState.value = true } })
        // Inset divider between provider rows
        Spacer(Modifier.fillMaxWidth().padding(start = 16.dp).height(1.dp).background(colors.divider, RectangleShape))
        val googleSub = if (googleLinked) "Connected" else "Sign in with one tap"
        // For the set {"google.com"} the size is 1, so the action is null and the only linked
        // method offers no Disconnect. The size counts every id in the set, including ids that
        // match no row here.
        val googleAction = if (!googleLinked) "Connect Google" else if (providers.value.size > 1) "Disconnect" else null
        // Keying on googleLinked rebuilds the action when the link state flips. The trailing 0,
        // against 1 for the Apple row, is the only argument that differs between the two rows
        // apart from the linked flag.
        ProviderRow("Google", googleSub, googleAction, googleLinked, remember(googleLinked, scope, activity) { ConnectionClickAction(googleLinked, scope, googleState, pendingState, activity, 0) })
        Spacer(Modifier.fillMaxWidth().padding(start = 16.dp).height(1.dp).background(colors.divider, RectangleShape))
        val appleSub = if (appleLinked) "Connected" else "Sign in with your Apple ID"
        val appleAction = if (!appleLinked) "Connect Apple" else if (providers.value.size > 1) "Disconnect" else null
        // This row writes to the same googleState and pendingState as the Google row.
        ProviderRow("Apple", appleSub, appleAction, appleLinked, remember(appleLinked, scope, activity) { ConnectionClickAction(appleLinked, scope, googleState, pendingState, activity, 1) })
    }
}
