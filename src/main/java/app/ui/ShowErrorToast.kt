/*
 * Submits the current form value on the IO dispatcher. On success it shows the returned text in a
 * long toast and calls onDone; on failure it stores a message in errorText.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowErrorToast(
    private val context: Context,
    private val baseUrl: String,
    private val profile: String,
    private val apiKey: String,
    private val valueState: MutableState<String>,
    private val onDone: () -> Unit,
    private val errorText: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    suspend fun run() {
        runCatching {
            val value = valueState.value
            withContext(Dispatchers.IO) { submitForm(baseUrl, profile, apiKey, value) }
        }.onSuccess {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            onDone()
        }.onFailure {
            errorText.value = AuthManager.errorMessage(it)
        }
        // This runs after either branch, so loading is cleared whether submission succeeded or
        // failed.
        loading.value = false
    }
}
