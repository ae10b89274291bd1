/*
 * Holds one club member's uid plus an optional name, photo, role and status.
 */
package app.ui

data class ClubMember(
    val uid: String,
    val name: String?,
    val photo: String?,
    val role: String?,
    val status: String?
)
