/*
 * Holds one run card's display fields, and toString prints them under the label R200 instead of
 * the class name.
 */
package app.ui

data class RunCard(
    val name: String,
    val line: String,
    val actionKind: String?,
    val actionLabel: String?,
    val km: Double?,
    val target: Double,
    val card: String?,
    val joined: Boolean,
    val strava: Boolean,
) {
    override fun toString(): String =
        "R200(name=$name, line=$line, actionKind=$actionKind, actionLabel=$actionLabel, km=$km, target=$target, card=$card, joined=$joined, strava=$strava)"
}
