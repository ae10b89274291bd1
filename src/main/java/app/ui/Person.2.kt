package app.ui

/**
 * Equality and hashing compare all four fields, pid included.
 */
internal data class Person(
    val name: String,
    val n: Int,
    val last: Long,
    val pid: String?,
)
