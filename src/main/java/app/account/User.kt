package app.account

/** Holds user data and provides verification status. */
data class User(
    val uid: String,
    val name: String,
    val email: String,
    val verified: Boolean,
    val via: ProviderType
) {
    /**
     * Same value as verified, as a function.
     */
    val isVerified: Boolean get() = verified
}
