/*
 * Fills first and last name only at the Name step, only while both are empty, from the current
 * user.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.User

// Pre-fill first / last from the member's name while both are still empty.
class NameSplitter(val mode: MutableState<AuthStep>, val firstName: MutableState<String>, val lastName: MutableState<String>, val nameSource: MutableState<User?>) {
    fun split() {
        if (mode.value != AuthStep.Name) return
        if (firstName.value.isNotEmpty() || lastName.value.isNotEmpty()) return
        val my = nameSource.value ?: return
        // "  Mary Ann  Lee " gives "Mary" and "Ann Lee"; a blank name yields two empty strings.
        val parts = my.name.trim().split(Regex("\\s+"))
        firstName.value = parts.firstOrNull() ?: ""
        lastName.value = parts.drop(1).joinToString(" ")
    }
}
