/*
 * Works as a coroutine body. It parses the goal text into seconds with
 * AddRunScreen.parseTimeToSeconds and sends goal and tagline to RaceRepository.updateRun for
 * clubId. On success it shows a short Saved toast and then calls onSaved. Any thrown error, a
 * parse failure included, is turned into text by AuthManager.errorMessage and put in errorMessage.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account.AuthManager
import app.follow.AddRunScreen
import kotlinx.coroutines.CoroutineScope
import app.ui.RfEntry as RunFeedback

// Saves the goal and tagline (a blank tagline is sent as null), then stores
// the returned RunFeedback.
internal class SaveGoalJob(
    private val clubId: String,
    private val goalText: MutableState<String>,
    private val taglineText: MutableState<String>,
    private val context: Context,
    private val onSaved: () -> Unit,
    private val savedGoal: MutableState<RunFeedback?>,
    private val errorMessage: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val seconds = AddRunScreen.parseTimeToSeconds(goalText.value)
            val tagline = taglineText.value.trim()
            RaceRepository.updateRun(
                clubId,
                mapOf(
                    "goal" to seconds,
                    "tagline" to tagline.ifEmpty { null },
                ),
            )
        }.onSuccess { feedback ->
            if (feedback != null) savedGoal.value = feedback
            // A null feedback leaves savedGoal as it was, yet the toast and onSaved still run.
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
            onSaved()
        }.onFailure { e -> errorMessage.value = AuthManager.errorMessage(e) }
    }
}
