/*
 * Immutable value pairing a Person with a via string.
 */
package app.ui

data class Follower(val p: Person, val via: String)
