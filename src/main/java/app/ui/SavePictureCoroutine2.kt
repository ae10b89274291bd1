/*
 * Runs the save-picture flow: AddRunScreen.syncNameAndGoal receives every constructor value and
 * returns a file or null. Only a non-null file is then written to the user's pictures on the IO
 * dispatcher. Each outcome ends in a short toast, and a null file and a failed save show the same
 * failure text.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Builds the picture file, then saves it to the user's pictures off the main thread. */
internal class SavePictureCoroutine2(
    private val context: Context,
    private val includeLink: Boolean,
    private val makeFile: suspend () -> Pair<String?, String?>,
    private val onStart: () -> Int?,
    private val onDone: () -> String,
    private val shareLink: String?,
    private val session: RfEntry?,
    val error: MutableState<String?>,
    val message: MutableState<String?>,
    private val onSaved: (RfEntry?) -> Unit,
    val isPublic: MutableState<String?>,
    val isSaving: MutableState<Pair<String, String?>?>,
) {
    suspend fun run() {
        val file = AddRunScreen.syncNameAndGoal(
            includeLink,
            makeFile,
            onStart,
            onDone,
            shareLink,
            context,
            session,
            error,
            message,
            onSaved,
            isPublic,
            isSaving
        )
        // A null file ends the flow here, before any disk work is attempted.
        if (file == null) {
            Toast.makeText(context, "Couldn’t save the picture. Try again.", Toast.LENGTH_SHORT).show(); return
        }
        // savePicture runs on Dispatchers.IO so the file write does not block the calling thread,
        // and its Boolean result picks the toast text.
        val saved = withContext(Dispatchers.IO) { savePicture(context, file) }
        Toast.makeText(
            context,
            if (saved) "Saved to your pictures" else "Couldn’t save the picture. Try again.",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
