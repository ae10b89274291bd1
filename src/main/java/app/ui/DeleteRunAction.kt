/*
 * Deletes a run's Firestore document and then shows a toast with either success or the mapped
 * error. For race runs it first sends a remove update through the race repository.
 */
package app.ui

import android.content.Context
import app.account.AuthManager
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

class DeleteRunAction(private val run: RunPlan, private val context: Context) {
    suspend fun delete() {
        val fs = runCatching {
            if (run.isRace) {
                // A failed race update does not stop the delete below.
                runCatching { RaceRepository.updateRun(run.id, mapOf("remove" to true)) }
            }
            FirebaseFirestore.getInstance().collection("runs").document(run.id).delete().await()
        }
        if (fs.isSuccess) showToast(context, "Deleted")
        val e = fs.exceptionOrNull()
        // Only errors from the document delete reach here, because the inner runCatching already
        // catches any race-update error.
        if (e != null) showToast(context, AuthManager.errorMessage(e))
    }
}
