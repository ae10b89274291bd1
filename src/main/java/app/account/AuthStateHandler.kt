/*
 * Mirrors Firebase Auth changes into AuthManager's shared state. Each callback builds a User, or
 * null, stores it in profileState and compares it with the previous value. A user who has just
 * signed in or just become verified triggers the greeting call and a new Firestore listener on
 * their users document, which feeds units and sessionState. Signing out detaches that listener.
 * The Firebase user sync starts only while pendingDelete is unset.
 */
package app.account

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import org.json.JSONObject
import tech.albeza.app.App

class AuthStateHandler(private val app: App) : FirebaseAuth.AuthStateListener
{
    override fun onAuthStateChanged(auth: FirebaseAuth)
    {
        val fbUser = auth.currentUser
        val user = if (fbUser != null) {
            val providerIds = fbUser.providerData.map { it.providerId }
            val uid = fbUser.uid
            val name = fbUser.displayName ?: ""
            val email = fbUser.email ?: ""
            val isVerified = fbUser.isEmailVerified
            // Apple wins over Google when both are linked; any other set of providers, including
            // an empty one, counts as Email.
            val provider = when {
                providerIds.contains("apple.com") -> ProviderType.Apple
                providerIds.contains("google.com") -> ProviderType.Google
                else -> ProviderType.Email
            }
            User(uid, name, email, isVerified, provider)}
        else null
        // prev must be read before profileState is overwritten, because the checks below compare
        // the old user with the new one.
        val prev = AuthManager.profileState.value
        AuthManager.profileState.value = user
        AuthManager.busyState.value = true

        val scope = AuthManager.scope

        // Sync the signed-in user once per process.
        fbUser?.let { firebaseUser ->
            if (!AuthManager.pendingDelete) {
                AuthManager.pendingDelete = true
                scope.launch { UserSyncFlow(firebaseUser)(this) }
            }
        }

        val justSignedIn = user != null && user.verified && prev?.uid != user.uid
        // prev!! is reached only when justSignedIn is false for a verified user, which means prev
        // has the same uid and is non-null.
        val needsFsPost = justSignedIn || (user != null && user.verified && !prev!!.verified)
        if (user != null && needsFsPost) {
            JSONObject().put("email", user.email).put("name", user.name)
            scope.launch { GreetingFlow()(this) }
            // Removing the old registration first keeps one listener in place, so a later
            // re-verification does not stack a second one.
            AuthManager.firestoreListener?.remove()
            // Units are taken from the server only on the first snapshot, so later updates to the
            // document leave them alone.
            var firstSnapshot = true
            AuthManager.firestoreListener = FirebaseFirestore.getInstance().collection("users").document(user.uid)
                .addSnapshotListener { snapshot, _ ->
                    if (firstSnapshot) {
                        firstSnapshot = false
                        snapshot?.getString("units")?.let { Units.publishUnits(Units.unitsFor(it)) }
                    }
                    // The server-owned session view (name and photo) follows the user document.
                    if (snapshot != null) AuthManager.sessionState.value =
                        Profile(snapshot.getString("org").orEmpty(), snapshot.getString("photo"), snapshot.getString("name"), true)
                }
        } else if (user == null && prev != null) {
            AuthManager.firestoreListener?.remove()
            AuthManager.firestoreListener = null
        }
    }
}
