// Stand-in for Firebase Auth's credentials and providers (not served by Maven Central): called members
// only. A Google or Apple credential carries the ID token that the sign-in service stand-in issued.
package com.google.firebase.auth

import backend.SignInServices

open class AuthCredential internal constructor(val provider: String, internal val token: String?) {
    /** Who the credential speaks for: e-mail, name and the profile the provider sends. */
    internal open fun identity(): SignInServices.Identity = SignInServices.identity(token)
        ?: throw FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.")
}

class EmailAuthCredential internal constructor(private val email: String, val password: String) :
    AuthCredential(EmailAuthProvider.PROVIDER_ID, null) {
    override fun identity() = SignInServices.Identity(email, null, emptyMap())
}

object EmailAuthProvider {
    const val PROVIDER_ID = "password"

    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailAuthCredential(email, password)
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(PROVIDER_ID, idToken)
}

class OAuthProvider private constructor(val providerId: String, val scopes: List<String>) {
    /** The provider's web sign-in, answered by the sign-in service stand-in. */
    internal fun signIn(): AuthCredential = AuthCredential(providerId, SignInServices.signIn(providerId))

    class Builder internal constructor(private val providerId: String) {
        private var scopes = listOf<String>()
        fun setScopes(scopes: List<String>): Builder = apply { this.scopes = scopes }
        fun addCustomParameter(key: String, value: String): Builder = this
        fun build() = OAuthProvider(providerId, scopes)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String) = Builder(providerId)
    }
}
