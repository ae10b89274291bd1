package app.account

import app.clubs.ClubUiUtils

/** Calls the callable function [key] with [argument] and returns the data of its result. */
internal class ProviderTaskAwaiter(private val key: String, private val argument: Any?) {
    suspend operator fun invoke(): Any? {
        val httpsCallable = H2.f_2.Q().a(key)
        val task = httpsCallable.h(argument)

        // A result of another type, or null, fails this cast and throws.
        return (ClubUiUtils.awaitTask(task) as A4.s_2).a
    }
}
