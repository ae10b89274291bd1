/*
 * Immutable value record holding one club's slug, name, branding, timezone, member count and
 * flags.
 */
package app.ui

data class RfClub(
    val slug: String,
    val name: String,
    val line: String,
    val logo: String?,
    val colour: String,
    val accent: String,
    val website: String?,
    val tz: String,
    val open: Boolean,
    val members: Int,
    val status: String?,
    val manager: Boolean,
    val featured: Boolean
)
