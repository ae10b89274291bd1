/*
 * Sets resultState to whether the club whose slug equals provider marks the user as manager. A
 * fetch failure or a missing club yields false.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.account.User

internal suspend fun checkProviderLinked(
    userState: MutableState<User?>,
    provider: String,
    resultState: MutableState<Boolean>
) {
    // A null or unverified user returns early, leaving resultState untouched.
    val email = userState.value ?: return
    if (!email.verified) return
    val clubs = runCatching { ClubApi.fetchMyClubs() }.getOrNull()
    resultState.value = clubs?.firstOrNull { club -> club.slug == provider }?.manager == true
}
