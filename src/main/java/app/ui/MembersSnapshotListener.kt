/*
 * Listens to a Firestore query and replaces SharedSource.runs with the runs parsed from each
 * snapshot. An error is logged and leaves the current list unchanged.
 */
package app.ui

import android.util.Log
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import helpers.AppHelpers

internal class MembersSnapshotListener : EventListener<QuerySnapshot> {
    override fun onEvent(snapshots: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            Log.w("MembersSnapshotListener", "Listening for runs failed", error)
            return
        }
        val snapshot = snapshots ?: return
        // Documents without data are skipped, and so is any null parse result.
        SharedSource.runs.value = snapshot.documents.mapNotNull { document -> document.data?.let { data -> AppHelpers.parseRun(document.id, data) } }
    }
}
