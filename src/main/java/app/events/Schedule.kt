/*
 * Holds schedule days and a time as strings, plus an optional once value.
 */
package app.events

data class Schedule(
    val days: List<String>,
    val time: String,
    val once: String?,
)
