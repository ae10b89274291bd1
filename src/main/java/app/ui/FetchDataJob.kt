/*
 * Requests a Person through RunfastApi.followWithCode and stores it in result, or stores an error
 * message in loading, which is cleared to null first.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal class FetchDataJob(
    private val loading: MutableState<String?>,
    private val context: Context,
    private val id: String,
    private val result: MutableState<Person?>,
) {
    suspend fun run() {
        loading.value = null
        val person = try {
            RunfastApi.followWithCode(context, id)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            loading.value = t.message ?: "Couldn’t reach RunFast."
            return
        }
        result.value = person
    }
}
