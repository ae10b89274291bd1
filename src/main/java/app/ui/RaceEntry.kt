/*
 * Immutable race record: id and name, plus optional date, start, tz, goal and tagline.
 */
package app.ui

data class Entry(val raceId: String, val raceName: String, val date: String?, val start: String?, val tz: String?, val goal: Int?, val tagline: String?)
