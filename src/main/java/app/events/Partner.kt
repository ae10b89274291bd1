package app.events

/** A partner of a public event. */
data class Partner(val name: String, val logo: String?, val colour: String?, val line: String?)
