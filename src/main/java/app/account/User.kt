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

    /** The first word of the name, and the rest: "Ann Marie Lee" gives "Ann" and "Marie Lee". */
    val firstName: String get() = name.trim().substringBefore(' ')
    val lastName: String get() = name.trim().substringAfter(' ', "").trim()
}
