/*
 * Bundles a Long now value, live runners and an optional count.
 */
package app.ui

data class LiveFeed(val now: Long, val runners: List<LiveRunner>, val count: Int?)
