package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager

// Member menu action: block the member's processId, then drop them from the shown roster.
class MemberRemover(val member: Member, val roster: MemberGroup, private val rosterState: MutableState<MemberGroup>, private val joinedFlag: MutableState<Boolean>, private val errorMessage: MutableState<String?>) {
    suspend fun remove() {
        val me = member
        val myProcessId = me.processId
        // A member without a processId is left untouched.
        if (myProcessId != null) {
            val changed = try {
                RouteRepository.sharerInstance.setFollowBlock(myProcessId, true)
            } catch (e: Throwable) {
                errorMessage.value = AuthManager.errorMessage(e)
                // On failure the roster is unchanged and only the error is shown.
                return
            }
            // Count and anonymousCount are carried over unchanged; only people is filtered.
            rosterState.value = MemberGroup(roster.count, roster.anonymousCount, roster.people.filter { it.processId != myProcessId })
            if (changed) joinedFlag.value = true
        }
    }
}
