/*
 * Session view of the user, built from the Firestore users document.
 */
package app.account

data class Profile(
    val org: String,
    val photo: String?,
    val name: String?,
    val loaded: Boolean
)
