/*
 * Holds a person's id, display name and optional photo reference.
 */
package app.ui

data class Person(val pid: String, val name: String, val photo: String?)
