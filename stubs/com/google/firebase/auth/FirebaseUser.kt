// Stand-in for Firebase Auth's user (not served by Maven Central): called members only, backed by the
// stand-in backend's account.
package com.google.firebase.auth

import android.net.Uri
import backend.Backend
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth.Companion.task

class FirebaseUser internal constructor(internal val account: Backend.Account) {
    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.name
    val photoUrl: Uri? get() = account.photo?.let(Uri::parse)
    val isEmailVerified: Boolean get() = account.verified
    val providerData: List<UserInfo>
        get() = listOf(UserInfo("firebase")) + account.providers.map { UserInfo(it) }

    fun reload(): Task<Void> = task {
        if (account !in Backend.accounts)
            throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        null
    }

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = task { GetTokenResult("id-${account.uid}") }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> = task {
        request.displayName?.let { account.name = it }
        null
    }

    fun reauthenticate(credential: AuthCredential): Task<Void> = task {
        val identity = credential.identity()
        if (!identity.email.equals(account.email, ignoreCase = true) ||
            (credential is EmailAuthCredential && credential.password != account.password)
        ) throw FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is incorrect.")
        null
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = task {
        if (credential.provider in account.providers)
            throw FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.")
        if (credential is EmailAuthCredential) account.password = credential.password
        account.providers += credential.provider
        AuthResult(this, AdditionalUserInfo(false, emptyMap()))
    }

    fun unlink(provider: String): Task<AuthResult> = task {
        if (!account.providers.remove(provider))
            throw FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.")
        if (provider == EmailAuthProvider.PROVIDER_ID) account.password = null
        AuthResult(this, AdditionalUserInfo(false, emptyMap()))
    }

    fun delete(): Task<Void> = task {
        Backend.accounts.remove(account)
        FirebaseAuth.getInstance().signOut()
        null
    }
}

class UserInfo(val providerId: String)

class GetTokenResult(val token: String?)

class AdditionalUserInfo(val isNewUser: Boolean, val profile: Map<String, Any?>?)

class AuthResult(val user: FirebaseUser?, val additionalUserInfo: AdditionalUserInfo?)

class FirebaseAuthException(val errorCode: String, message: String) : com.google.firebase.FirebaseException(message)

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var name: String? = null
        fun setDisplayName(name: String?): Builder = apply { this.name = name }
        fun build() = UserProfileChangeRequest(name)
    }
}
