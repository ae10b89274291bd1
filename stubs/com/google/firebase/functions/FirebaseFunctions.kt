// Stand-in for Cloud Functions for Firebase (not served by Maven Central): called members only. A callable
// runs in the stand-in backend (backend.Backend) under the signed-in user.
package com.google.firebase.functions

import backend.Backend
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.TimeUnit

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        private val shared by lazy { FirebaseFunctions() }

        @JvmStatic
        fun getInstance(): FirebaseFunctions = shared
    }
}

val Firebase.functions: FirebaseFunctions get() = FirebaseFunctions.getInstance()

class HttpsCallableReference internal constructor(private val name: String) {
    // Ignores the timeout, which Firebase applies to each call.
    fun setTimeout(timeout: Long, units: TimeUnit) = Unit

    // Runs the callable in Backend at once and returns a finished task.
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(Backend.call(name, FirebaseAuth.getInstance().currentUser?.uid, data)))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun call(): Task<HttpsCallableResult> = call(null)
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code, val details: Any?) :
    com.google.firebase.FirebaseException(message) {
    enum class Code { OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
        PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL,
        UNAVAILABLE, DATA_LOSS, UNAUTHENTICATED }
}
