/*
 * Holds a connection flag and a name, with a shorter toString label.
 */
package app.ui

data class ConnectionStatus(val connected: Boolean, val name: String) {
    override fun toString(): String = "Status(connected=$connected, name=$name)"
}
