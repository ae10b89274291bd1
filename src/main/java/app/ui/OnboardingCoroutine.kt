package app.ui

import android.content.Context
import app.account.User
import push.PushRegistrar
import app.ui.RunfastApi as AccountApi
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** Once the user is verified: marks onboarding as done, waits up to four seconds for a session, claims the
 *  device's follows and registers for push again. */
internal suspend fun onboarding(context: Context, user: MutableState<User?>) {
    val verified = user.value ?: return
    if (!verified.verified) return
    context.getSharedPreferences("runfast", 0).edit().putBoolean("onboarded", true).apply()
    // A missing session after four seconds is not an error. The steps below run either way.
    withTimeoutOrNull(4_000) { delayedTask() }
    AccountApi.claimDeviceFollows(context)
    // Clear the registered key so that registration runs again.
    PushRegistrar.registeredKey = null
    // Launched on the registrar's scope, so this function does not wait for registration to
    // finish.
    PushRegistrar.scope.launch { PushRegistrar.register()  }
}
