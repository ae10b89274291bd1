// Stand-in for Cloud Firestore (not served by Maven Central): called members only. Documents live in the
// stand-in backend (backend.Backend); listeners hear every write on the main thread.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import backend.Backend
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {
    fun collection(path: String) = CollectionReference(path)
    /**
     * Returns success without shutting anything down, unlike Firestore, whose terminate stops the
     * instance.
     */
    fun terminate(): Task<Void> = Tasks.forResult(null)

    companion object {
        private val shared by lazy { FirebaseFirestore() }
        internal val main by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge() = SetOptions(true)
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : com.google.firebase.FirebaseException(message) {
    enum class Code { OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
        PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL,
        UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED }
}

class DocumentReference internal constructor(val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, Backend.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> = set(data, null)

    /**
     * Writes to Backend at once and returns a finished task, where Firestore's task finishes only
     * after the server acknowledges the write.
     */
    fun set(data: Map<String, Any?>, options: SetOptions?): Task<Void> {
        Backend.write(path, data, options?.merge == true)
        return Tasks.forResult(null)
    }

    fun update(data: Map<String, Any?>): Task<Void> {
        if (Backend.read(path) == null)
            return Tasks.forException(FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND))
        return set(data, SetOptions.merge())
    }

    fun delete(): Task<Void> {
        Backend.write(path, null, false)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        val deliver = { listener.onEvent(DocumentSnapshot(id, Backend.read(path)), null) }
        FirebaseFirestore.main.post(deliver)
        val stop = Backend.listen { changed -> if (changed == path) FirebaseFirestore.main.post(deliver) }
        return ListenerRegistration { stop() }
    }
}

open class Query internal constructor(internal val collection: String, private val filters: List<Pair<String, Any?>>) {
    fun whereEqualTo(field: String, value: Any?): Query = Query(collection, filters + (field to value))

    private fun snapshot(): QuerySnapshot = QuerySnapshot(
        Backend.documents.keys.toList()
            .filter { it.substringBeforeLast('/') == collection }
            .mapNotNull { path -> Backend.read(path)?.let { DocumentSnapshot(path.substringAfterLast('/'), it) } }
            .filter { doc -> filters.all { (field, value) -> doc.get(field) == value } }
    )

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val deliver = { listener.onEvent(snapshot(), null) }
        FirebaseFirestore.main.post(deliver)
        // Redelivers on any write in the collection, even to documents that no filter matches,
        // where Firestore fires only when the results change.
        val stop = Backend.listen { changed -> if (changed.substringBeforeLast('/') == collection) FirebaseFirestore.main.post(deliver) }
        return ListenerRegistration { stop() }
    }
}

class CollectionReference internal constructor(path: String) : Query(path, emptyList()) {
    fun document(id: String) = DocumentReference("$collection/$id")
}

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null
    /**
     * Reads top-level keys only, where Firestore's get also treats a dotted name as a path into
     * nested maps.
     */
    fun get(field: String): Any? = data?.get(field)
    fun getString(field: String): String? = get(field) as? String
    fun getBoolean(field: String): Boolean? = get(field) as? Boolean
    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()
    fun getDouble(field: String): Double? = (get(field) as? Number)?.toDouble()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
