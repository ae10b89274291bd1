/*
 * Uploads the encoded photo as the avatar and writes exactly one message to status: the success
 * text, or the error text if the upload throws.
 */
package app.account2

import androidx.compose.runtime.MutableState
import app.account.AuthManager

internal suspend fun savePhotoCoroutine(
    encoded: String,
    status: MutableState<String?>
) {
    val message = try {
        AuthManager.setAvatar(encoded)
        "Photo saved"
    } catch (error: Throwable) {
        AuthManager.errorMessage(error)
    }
    status.value = message
}
