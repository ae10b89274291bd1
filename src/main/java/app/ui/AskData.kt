/*
 * Prompt data: title, body, action label, and a yes callback.
 */
package app.ui

data class Ask(val title: String, val body: String, val action: String, val yes: () -> Unit)
