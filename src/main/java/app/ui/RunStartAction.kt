package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.UpdateUserName

/** Saves the entered name and bib to the account, claims device follows, then runs
 *  [startRecording]. */
suspend fun RunStartAction(
    context: Context,
    startRecording: () -> Unit,
    userName: MutableState<String>,
    bibNumber: MutableState<String>,
) {
    // If saving or claiming throws, recording never starts.
    UpdateUserName(userName.value, bibNumber.value)()
    RunfastApi.claimDeviceFollows(context)
    startRecording()
}
