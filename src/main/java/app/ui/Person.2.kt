/*
 * Data class holding a name, two numeric fields and an optional pid.
 */
package app.ui

data class PersonInfo(
    val name: String,
    val n: Int,
    val last: Long,
    val pid: String?,
)
