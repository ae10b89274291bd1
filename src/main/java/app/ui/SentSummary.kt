/*
 * Value type pairing a nullable count with a named flag.
 */
package app.ui

data class Sent(val count: Int?, val named: Boolean)
