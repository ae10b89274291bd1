/*
 * Immutable value holding count, anon and a PersonInfo list.
 */
package app.ui

data class Who(val count: Int, val anon: Int, val people: List<PersonInfo>)
