// Stand-in for Firebase Auth (not served by Maven Central): called members only. Accounts live in the
// stand-in backend (backend.Backend), where passwords are really checked and reset mail is kept.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import backend.Backend
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** A provider sign-in still running in another activity: none here. */
    val pendingAuthResult: Task<AuthResult>? get() = null

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        main.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val account = Backend.account(email.trim()) ?: throw FirebaseAuthException(
            "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."
        )
        if (account.password == null || account.password != password)
            throw FirebaseAuthException("ERROR_INVALID_LOGIN_CREDENTIALS", "The supplied auth credential is incorrect.")
        signIn(account, false)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email))
            throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        if (password.length < 6)
            throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid.")
        if (Backend.account(email) != null)
            throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        signIn(Backend.newAccount(email, password, null, false, EmailAuthProvider.PROVIDER_ID), true)
    }

    fun sendPasswordResetEmail(email: String): Task<Void> = task {
        Backend.account(email) ?: throw FirebaseAuthException(
            "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."
        )
        // Firebase sends the reset mail, but this stub only appends it to Backend.mail.
        Backend.mail += email to "Reset your password: https://app.example/reset?email=$email"
        null
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = task {
        val identity = credential.identity()
        val existing = Backend.account(identity.email)
        when {
            existing == null -> signIn(
                Backend.newAccount(identity.email, null, identity.name, true, credential.provider), true, identity.profile
            )
            credential.provider in existing.providers -> signIn(existing, false, identity.profile)
            else -> throw FirebaseAuthException(
                "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL", "An account already exists with the same email address."
            )
        }
    }

    /**
     * Unlike Firebase, which opens the provider's sign-in page from the activity, this stub
     * ignores the activity and signs in at once with whatever account SignInServices holds for the
     * provider.
     */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        signInWithCredential(provider.signIn())

    fun signOut() {
        currentUser = null
        changed()
    }

    internal fun signIn(account: Backend.Account, isNew: Boolean, profile: Map<String, Any?> = emptyMap()): AuthResult {
        val user = FirebaseUser(account)
        currentUser = user
        changed()
        return AuthResult(user, AdditionalUserInfo(isNew, profile))
    }

    internal fun changed() {
        for (listener in listeners) main.post { listener.onAuthStateChanged(this) }
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }
        private val main by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared

        /**
         * Every task here is already complete when returned, whether it succeeded or failed,
         * whereas Firebase's tasks complete later, after a backend round trip.
         */
        internal fun <T> task(block: () -> T?): Task<T> = try {
            Tasks.forResult(block())
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }
}
