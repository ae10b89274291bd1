/*
 * Blocks a member by process id through RouteRepository and, on success, publishes the roster
 * without them; a failure goes to errorMessage and leaves the roster as it was.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

// Member menu action: block the member's processId, then drop them from the shown roster.
class MemberRemover(val member: PersonInfo, val roster: Who, private val rosterState: MutableState<Who>, private val joinedFlag: MutableState<Boolean>, private val errorMessage: MutableState<String?>) {
    suspend fun remove() {
        val me = member
        val myProcessId = me.pid
        if (myProcessId != null) {
            val changed = try {
                RouteRepository.setFollowBlock(myProcessId, true)
            } catch (e: Throwable) {
                errorMessage.value = AuthManager.errorMessage(e)
                return
            }
            // count and anon carry over unchanged; only people entries with this pid are dropped.
            rosterState.value = Who(roster.count, roster.anon, roster.people.filter { it.pid != myProcessId })
            if (changed) joinedFlag.value = true
        }
    }
}
