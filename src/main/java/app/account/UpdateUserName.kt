package app.account

import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import kotlinx.coroutines.tasks.await

/**
 * Updates the signed-in user's display name.
 *
 * The name is sent to the `setName` callable. When that function is not available
 * (NOT_FOUND / UNIMPLEMENTED), two stores are updated directly:
 *  - **UserProfileChange** updates `auth.currentUser.displayName`;
 *  - **Firestore** (`users/{uid}.name`) together with an `updated` timestamp.
 *
 * The user is then reloaded and the local [AuthManager.profileState] /
 * [AuthManager.sessionState] are patched so the UI updates right away.
 */
class UpdateUserName(
    private val firstName: String,
    private val lastName: String,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // For example "  Ada   Mae " becomes "Ada Mae".
        val first = firstName.normalizedName()
        val last = lastName.normalizedName()
        if (first.isEmpty() || last.isEmpty()) throw AuthException("Add your first and last name.")
        // Both checks apply to the normalized parts, so collapsed spaces do not count toward the
        // limit.
        if (first.length > 40 || last.length > 40) throw AuthException("Keep each name under 40 characters.")
        val user = AuthManager.auth.currentUser ?: throw AuthException("Please sign in again.")
        val name = "$first $last"

        try {
            FirebaseFunctions.getInstance().getHttpsCallable("setName")
                .call(mapOf("first" to first, "last" to last))
                .await()
        } catch (j: FirebaseFunctionsException) {
            val code = j.code
            // Any other error code propagates, and neither store nor local state is touched.
            if (code != FirebaseFunctionsException.Code.NOT_FOUND && code != FirebaseFunctionsException.Code.UNIMPLEMENTED) throw j
            // The callable is not available: write the auth display name and the Firestore record directly.
            val change = UserProfileChangeRequest.Builder()
                .setDisplayName(name)
                .build()
            user.updateProfile(change).await()

            // Merge keeps the document's other fields; "updated" uses the device clock in
            // milliseconds.
            FirebaseFirestore.getInstance()
                .collection("users").document(user.uid)
                .set(
                    mapOf("name" to name, "updated" to System.currentTimeMillis()),
                    SetOptions.merge(),
                )
                .await()
        }

        // Reloads so currentUser.displayName reflects the server-side change read below.
        user.reload().await()

        // Local update: the UI reflects the new name this session.
        AuthManager.profileState.value = AuthManager.profileState.value?.let { p ->
            val displayName = AuthManager.auth.currentUser?.displayName
                ?.let { it.ifBlank { null } } ?: name
            // A null profileState stays null, and a blank or missing display name falls back to
            // the composed name.
            p.copy(name = displayName)
        }
        // sessionState always receives the composed name, whichever path wrote it.
        AuthManager.sessionState.value = AuthManager.sessionState.value.copy(name = name)

        AuthManager.refreshProviderState()
    }

    /** Trims the input and collapses each run of whitespace into a single space. */
    private fun String.normalizedName(): String =
        trim().split(Regex("\\s+")).joinToString(" ")
}
