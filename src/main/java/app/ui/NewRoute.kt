/*
 * Immutable value bundling a list of double arrays with numeric and string fields; date and time
 * may be null.
 */
package app.ui

data class NewRoute(
    val pts: kotlin.collections.List<kotlin.DoubleArray>,
    val km: kotlin.Double,
    val up: kotlin.Double,
    val tz: kotlin.String,
    val name: kotlin.String,
    val source: kotlin.String,
    val date: kotlin.String?,
    val time: kotlin.String?
)
