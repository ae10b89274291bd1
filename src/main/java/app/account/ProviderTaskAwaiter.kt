package app.account

import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.tasks.await

/** Calls the callable function [key] with [argument] and returns the data of its result. */
internal class ProviderTaskAwaiter(private val key: String, private val argument: Any?) : suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        val httpsCallable = FirebaseFunctions.getInstance().getHttpsCallable(key)
        val task = httpsCallable.call(argument)

        return task.await().data
    }
}
